/*
 * Drives the device-settings screens of the demo account under Robolectric against the server that
 * ServerRule provides, and checks that values changed on a screen survive a save and a fresh load.
 * Each test first opens the demo main screen. It then reaches a settings screen from a menu or
 * from the screen's own intent, edits its views and calls saveAndReopen, so the values it asserts
 * come from the server, not from the screen that set them. kept() and currentId() read the
 * session's settings map and current device, which every helper and test shares. open reads the
 * current device's id, so it needs the demo screen opened before it.
 */
package ru.melritra.pandora.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.model.domains.types.AlarmSettings;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.nav08.Nav08CoordinatesSettingsActivity_;
import ru.melritra.pandora.ui.nav08.Nav08MainSettingsActivity_;
import unnamed.PhoneTypes;
import unnamed.SensorItem;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Settings of each device as the session holds them, keyed by device id; tests read saved
     * values from here, and saveAndReopen empties it.
     */
    private static Map<Long, AlarmSettings> kept() {
        return PandoraApplication.getSessionManager().getSettingsStorage().getSettingsMap();
    }

    /**
     * Id of the device the session has selected; it is the key that open waits on and that most
     * assertions read kept() with.
     */
    private static long currentId() {
        return PandoraApplication.getSessionManager().getCurrentDevice().getId();
    }

    /** Opens a settings screen of the current device once its settings have come. */
    private static <T extends BaseSettingsActivity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup() runs create, start and resume; the wait that follows hands the screen back only
        // once kept() has an entry for the current device, so tests read views after the settings
        // are in the session.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ServerRule.waitFor(() -> kept().containsKey(currentId()));
        return activity;
    }

    /** Saves, then opens the screen again as a new session would, with the settings from the server. */
    private static <T extends BaseSettingsActivity> T saveAndReopen(T activity, Intent intent) throws Exception {
        // The settings_saved toast is the only sign here that the server accepted the save.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        ServerRule.waitFor(() -> activity.getString(R.string.settings_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Finishing the old screen and emptying the map both come before reopening: with the old
        // entry still in kept(), open's wait would pass at once and the new screen could show
        // values left in memory instead of those loaded again.
        activity.finish();
        kept().clear();
        // The cast is unchecked because getClass() on a T gives Class<? extends
        // BaseSettingsActivity>; the activity's runtime class is the one passed to open, so it
        // holds.
        @SuppressWarnings("unchecked")
        T again = open((Class<T>) activity.getClass(), intent);
        return again;
    }

    /**
     * Asks the adapter for the row at this position with null as the view to recycle, so the row
     * is built from the adapter's current data and not looked up among the list's laid-out
     * children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The main screen is paused and stopped so that it is not left resumed under the settings
     * screen built next.
     */
    private void openDemo() throws Exception {
        serverRule.openDemoMainScreen().pause().stop();
    }

    /** Opens the demo alarm's status page, chooses the menu item there and leaves the page. */
    private Intent openFromStatusPage(int item, Class<?> screen) throws Exception {
        // ServerRule.opened gives the intent the menu click started for this screen class; tests
        // pass it both to open and to saveAndReopen, so both screens are built from the same
        // extras.
        ActivityController<MainActivity_> main = serverRule.openDemoMainScreen();
        shadowOf(main.get()).clickMenuItem(item);
        main.pause().stop();
        return ServerRule.opened(screen);
    }

    @Test
    public void dataSettingsOpenFromTheStatusPageAndComeBackFromTheServer() throws Exception {
        Intent intent = openFromStatusPage(R.id.dataSettings, DataSettingsActivity_.class);
        DataSettingsActivity_ data = open(DataSettingsActivity_.class, intent);
        // The roaming switch starts off, so the click on its parent layout turns it on.
        assertFalse(((CompoundButton) data.findViewById(R.id.roamingSwitch)).isChecked());
        data.findViewById(R.id.roamingParentLayout).performClick();
        ((SeekBar) data.findViewById(R.id.utcSeekBar)).setProgress(17);

        // After the reopen, the seek bar's progress of 17 must read back as the label UTC +5, and
        // roaming must be on.
        DataSettingsActivity_ again = saveAndReopen(data, intent);
        assertTrue(((CompoundButton) again.findViewById(R.id.roamingSwitch)).isChecked());
        assertEquals("UTC +5", ((TextView) again.findViewById(R.id.utcLabel)).getText().toString());
    }

    @Test
    public void engineScheduleKeepsEachDaysTimesAndTheEveryDayRowHasOneSlot() throws Exception {
        openDemo();
        // The engine screen is built from its own generated intent rather than from a menu, after
        // openDemo has set up the session.
        Intent intent = EngineSettingsActivity_.intent(PandoraApplication.getInstance()).get();
        EngineSettingsActivity_ engine = open(EngineSettingsActivity_.class, intent);
        engine.findViewById(R.id.enable_engine_start_layout).performClick();
        // Turning engine start on shows the schedule; position 7 is the every-day row, whose
        // second slot is hidden.
        assertEquals(View.VISIBLE, engine.findViewById(R.id.layout_schedule).getVisibility());
        ListView schedule = engine.findViewById(R.id.list_schedule);
        assertEquals(View.GONE, row(schedule, 7).findViewById(R.id.secondSlot).getVisibility());
        View tuesday = row(schedule, 1);
        ((CompoundButton) tuesday.findViewById(R.id.secondEnabled)).setChecked(true);
        // With Tuesday's second slot enabled, clicking its time opens a TimePickerDialog, and
        // updateTime(19, 30) followed by the positive button sets it.
        tuesday.findViewById(R.id.secondTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(19, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        saveAndReopen(engine, intent);
        // Row 1 is kept in the day2 fields: 19:30 is stored as 19 * 60 + 30 = 1170 minutes, with
        // the flag enstart_day22 at 1. The day1 second slot, never touched, stays at 18 * 60 =
        // 1080, with its flag at 0.
        AlarmSettings settings = kept().get(currentId());
        assertEquals(Integer.valueOf(1), settings.getEnstart_enable());
        assertEquals(Integer.valueOf(19 * 60 + 30), settings.getEnstart_day2_time2());
        assertEquals(Integer.valueOf(1), settings.getEnstart_day22());
        assertEquals(Integer.valueOf(18 * 60), settings.getEnstart_day1_time2());
        assertEquals(Integer.valueOf(0), settings.getEnstart_day12());
    }

    @Test
    public void handsFreeLevelsTakeValuesFromZeroTo120() throws Exception {
        openDemo();
        Intent intent = HandsFreeSettingsActivity_.intent(PandoraApplication.getInstance()).get();
        HandsFreeSettingsActivity_ handsFree = open(HandsFreeSettingsActivity_.class, intent);
        // Each pass clicks the label and types into a fresh MaterialDialog; 85 is accepted, while
        // 121 lies outside 0 to 120, so the label must still read 85dB.
        for (String typed : new String[]{"85", "121"}) {
            handsFree.findViewById(R.id.tokenRssiText).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.getInputEditText().setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertEquals("85dB", ((TextView) handsFree.findViewById(R.id.tokenRssiText)).getText().toString());

        // The accepted 85 must also come back after the screen is loaded again.
        HandsFreeSettingsActivity_ again = saveAndReopen(handsFree, intent);
        assertEquals("85dB", ((TextView) again.findViewById(R.id.tokenRssiText)).getText().toString());
    }

    @Test
    public void sensorLevelsStayWithinTheirRangeAndSensorsWithoutASwitchStayOn() throws Exception {
        openDemo();
        Intent intent = SensorSettingsActivity_.intent(PandoraApplication.getInstance()).get();
        SensorSettingsActivity_ sensors = open(SensorSettingsActivity_.class, intent);
        // Row 0's level is pushed 50 past SensorItem.MAX_LEVEL, row 3's switch is turned off, and
        // row 4 must show no switch at all.
        ListView list = sensors.findViewById(R.id.settingsList);
        ((SeekBar) row(list, 0).findViewById(R.id.level)).setProgress(SensorItem.MAX_LEVEL + 50);
        ((CompoundButton) row(list, 3).findViewById(R.id.enabled)).setChecked(false);
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.enabled).getVisibility());

        saveAndReopen(sensors, intent);
        // Row 0 must be saved at exactly MAX_LEVEL, and row 3's switch shows up as
        // sensor_ext_level2_enable 0. The move and incline flags stay 1, since their sensors show
        // no switch to turn off.
        AlarmSettings settings = kept().get(currentId());
        assertEquals(Integer.valueOf(SensorItem.MAX_LEVEL), settings.getSensor_hit_level1());
        assertEquals(Integer.valueOf(0), settings.getSensor_ext_level2_enable());
        assertEquals(Integer.valueOf(1), settings.getSensor_move_enable());
        assertEquals(Integer.valueOf(1), settings.getSensor_incline_enable());
    }

    @Test
    public void eachPhoneTypeKeepsItsNumberAndEvents() throws Exception {
        Intent intent = openFromStatusPage(R.id.notificationSms, NotificationSettingsDetailActivity_.class);
        NotificationSettingsDetailActivity_ sms = open(NotificationSettingsDetailActivity_.class, intent);
        ((TextView) sms.findViewById(R.id.editText)).setText("+71234567890");
        ListView events = sms.findViewById(R.id.listView);
        // Event 2 of the SMS type's list is checked along with the typed number.
        events.setItemChecked(2, true);

        NotificationSettingsDetailActivity_ again = saveAndReopen(sms, intent);
        assertEquals("+71234567890", ((TextView) again.findViewById(R.id.editText)).getText().toString());
        assertTrue(((ListView) again.findViewById(R.id.listView)).isItemChecked(2));
        // The CALL type must still read null, so editing the SMS number did not write into another
        // phone type.
        assertNull(kept().get(currentId()).getPhones().get(PhoneTypes.PhoneType.CALL));
    }

    @Test
    public void aSaveThatFailsIsNotKept() throws Exception {
        openDemo();
        Intent intent = DataSettingsActivity_.intent(PandoraApplication.getInstance()).get();
        DataSettingsActivity_ data = open(DataSettingsActivity_.class, intent);
        data.findViewById(R.id.roamingParentLayout).performClick();
        // Stopping the server after the change makes the save below fail.
        serverRule.server.stop();

        shadowOf(data).clickMenuItem(R.id.action_save);
        ServerRule.waitFor(() -> data.getString(R.string.settings_not_saved).equals(ShadowToast.getTextOfLatestToast()));
        // open returned only once the map held the current device's entry, so this checks that the
        // failed save leaves the map without it.
        assertFalse(kept().containsKey(currentId()));
    }

    @Test
    public void overBluetoothNothingIsSavedUntilTheAlarmIsReady() throws Exception {
        openDemo();
        // The current device is given a Bluetooth context marked connected, built on a Robolectric
        // remote device, so the save goes the Bluetooth way.
        DeviceBluetoothContext alarm = new DeviceBluetoothContext(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), new byte[0]);
        alarm.setConnected(true);
        PandoraApplication.getSessionManager().getCurrentDevice().setBluetoothContext(alarm);
        DataSettingsActivity_ data = open(DataSettingsActivity_.class, DataSettingsActivity_.intent(PandoraApplication.getInstance()).get());

        shadowOf(data).clickMenuItem(R.id.action_save);
        // Idling the main looper one second past PandoraConstants.SETTINGS_TIMEOUT_SEC lets the
        // settings timeout run out; the latest toast must then be settings_not_saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(PandoraConstants.SETTINGS_TIMEOUT_SEC + 1));
        assertEquals(data.getString(R.string.settings_not_saved), ShadowToast.getTextOfLatestToast());
    }

    /** Adds the NAV-08 to the demo account, opens its status page and, from its menu, its main settings. */
    private Intent openNav08MainSettings() throws Exception {
        openDemo();
        // The server call blocks for its first result before the local Device with id 1004 and
        // type nav8 is stored. Only then is the main screen built with DEVICE_ID_EXTRA 1004, so it
        // opens on that device.
        PandoraApplication.getInstance().getApi().addDevice(PandoraApplication.getSessionManager().getSession().getToken(),
                "1004", "+70000000000", "1234").toBlocking().first();
        Device nav08 = new Device();
        nav08.setId(1004);
        nav08.setType("nav8");
        PandoraApplication.getSessionManager().getDeviceStore().putDevice(1004, nav08);
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, MainActivity_.intent(
                PandoraApplication.getInstance()).get().putExtra(MainActivity_.DEVICE_ID_EXTRA, 1004L)).setup();
        shadowOf(main.get()).clickMenuItem(R.id.nav08MainSettings);
        main.pause().stop();
        return ServerRule.opened(Nav08MainSettingsActivity_.class);
    }

    @Test
    public void nav08SettingsOpenFromItsStatusPage() throws Exception {
        Intent intent = openNav08MainSettings();
        Nav08MainSettingsActivity_ power = open(Nav08MainSettingsActivity_.class, intent);
        ((CompoundButton) power.findViewById(R.id.powerOnSwitch)).setChecked(true);
        ((SeekBar) power.findViewById(R.id.timezoneBar)).setProgress(17);

        // Power-on set on and timezone progress 17 must read back as UTC +5, and device 1004's
        // enable mask as 512 | 1024 | 2048 = 3584.
        Nav08MainSettingsActivity_ again = saveAndReopen(power, intent);
        assertEquals("UTC +5", ((TextView) again.findViewById(R.id.timezoneText)).getText().toString());
        assertEquals(Integer.valueOf(512 | 1024 | 2048), kept().get(1004L).getEnable());

        intent = Nav08CoordinatesSettingsActivity_.intent(PandoraApplication.getInstance()).get();
        // The coordinates screen is opened from its own intent and reads the same settings entry
        // for device 1004.
        Nav08CoordinatesSettingsActivity_ gps = open(Nav08CoordinatesSettingsActivity_.class, intent);
        ((CompoundButton) gps.findViewById(R.id.gpsSwitch)).setChecked(false);
        ((SeekBar) gps.findViewById(R.id.gpsTimeoutBar)).setProgress(9);

        // Switching GPS off takes the mask from 3584 to 512 | 1024 = 1536, so the GPS switch holds
        // the 2048 bit; timeout progress 9 reads back as 10 min.
        Nav08CoordinatesSettingsActivity_ gpsAgain = saveAndReopen(gps, intent);
        assertEquals("10 min", ((TextView) gpsAgain.findViewById(R.id.gpsTimeoutText)).getText().toString());
        assertEquals(Integer.valueOf(512 | 1024), kept().get(1004L).getEnable());
    }

    @Test
    public void theNav08PowerOnPeriodDialogOpensAtThePeriodAndKeepsIt() throws Exception {
        Nav08MainSettingsActivity_ power = open(Nav08MainSettingsActivity_.class, openNav08MainSettings());
        // The period starts at 1d 00:00 and the dialog's day picker opens at 1; confirming without
        // a change must leave the text as it was.
        assertEquals("1d 00:00", ((TextView) power.findViewById(R.id.powerOnPeriodText)).getText().toString());
        power.findViewById(R.id.powerOnPeriodCell).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, ((NumberPicker) dialog.getCustomView().findViewById(R.id.dayPicker)).getValue());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1d 00:00", ((TextView) power.findViewById(R.id.powerOnPeriodText)).getText().toString());
    }
}
