/*
 * Drives the smart-watch settings screen under Robolectric with ServerRule's server and the watch
 * that WatchRule provides. It reaches the screen the way a user does and checks what ends up in
 * the session and what becomes of the watch link. openWatchSettings walks from the main screen
 * through the profile and app settings to the watch page. openWatchList and pair go on to the
 * watch list, whose result is handed back to the settings screen with receiveResult. Some tests
 * change watchRule.watch's flags between picks on the list, so that pairing fails in several ways
 * before it goes through.
 */
package ru.melritra.pandora.ui.smartwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.melritra.pandora.ModuleRule;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.WatchRule;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.ProfileActivityTest;
import ru.melritra.pandora.ui.SosPhonesActivity_;
import ru.melritra.pandora.ui.settings.ApplicationSettingsActivity_;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SmartWatchSettingsActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Rule
    public WatchRule watchRule = new WatchRule();

    /** Opens the watch's settings as a user does: the profile's app settings, the Bluetooth page. */
    public static ActivityController<SmartWatchSettingsActivity_> openWatchSettings(ServerRule serverRule) throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        // The profile is chosen by handing the drawer menu's item to onNavigationItemSelected;
        // appSettings is then clicked on the profile page.
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.profile));
        main.findViewById(R.id.appSettings).performClick();
        // Each next screen is built from the intent the previous click started, as
        // ServerRule.opened gives it; child 2 of the tab layout is the third tab, which holds the
        // smartWatch entry.
        ApplicationSettingsActivity_ settings = Robolectric.buildActivity(ApplicationSettingsActivity_.class,
                ServerRule.opened(ApplicationSettingsActivity_.class)).setup().get();
        ((ViewGroup) settings.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        settings.findViewById(R.id.smartWatch).performClick();
        ActivityController<SmartWatchSettingsActivity_> watch = Robolectric.buildActivity(SmartWatchSettingsActivity_.class,
                ServerRule.opened(SmartWatchSettingsActivity_.class)).setup();
        // The controller is returned only once the session holds a smart-watch service, so tests
        // start with that service present.
        ServerRule.waitFor(() -> PandoraApplication.getSessionManager().getSmartWatchService() != null);
        return watch;
    }

    /** Opens the watch list from the settings' name, as request 70. */
    private static IntentForResult openWatchList(ActivityController<SmartWatchSettingsActivity_> settings) {
        settings.get().findViewById(R.id.devicename).performClick();
        // The returned IntentForResult keeps the started intent, which receiveResult needs later
        // to hand the list's result back under request 70.
        IntentForResult opened = shadowOf(settings.get()).getNextStartedActivityForResult();
        assertEquals(70, opened.requestCode);
        return opened;
    }

    /** Pairs the first watch that the list shows, and hands the list's result to the settings. */
    public static void pair(ActivityController<SmartWatchSettingsActivity_> settings) throws Exception {
        IntentForResult opened = openWatchList(settings);
        // The list is built from the intent the settings screen started, and its first row is
        // picked once WatchRule has put at least one watch in it.
        SmartWatchDevicesActivity_ devices = Robolectric.buildActivity(SmartWatchDevicesActivity_.class, opened.intent).setup().get();
        ListView list = devices.findViewById(R.id.list);
        WatchRule.waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        WatchRule.waitFor(devices::isFinishing);
        // The list must finish with RESULT_OK before its result intent is passed to the settings
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
        shadowOf(settings.get()).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
    }

    @Test
    public void settingsAreSavedUnderTheNamesTheLinkReadsAndTheLinkStopsWithoutAWatch() throws Exception {
        ActivityController<SmartWatchSettingsActivity_> controller = openWatchSettings(serverRule);
        SmartWatchSettingsActivity_ screen = controller.get();
        // With no watch paired, the name row reads Pair a watch.
        assertEquals("Pair a watch", ((TextView) screen.findViewById(R.id.devicename)).getText().toString());

        screen.findViewById(R.id.sw_notification).performClick();
        // The notification switch sends the user to the system's notification-listener settings,
        // so the next started activity must carry that action.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.sw_call).performClick();
        screen.findViewById(R.id.sw_sms).performClick();
        ((EditText) screen.findViewById(R.id.primary_phone)).setText("+79001112233");
        ((EditText) screen.findViewById(R.id.secondary_phone)).setText("+79004445566");
        screen.findViewById(R.id.sw_lock).performClick();
        screen.findViewById(R.id.sw_alarm).performClick();
        // The screen is destroyed and ServerRule's services are run before the checks, which read
        // the settings objects the session keeps. The last check expects the watch service gone,
        // since no watch was ever paired.
        controller.pause().stop().destroy();
        ServerRule.runServices();

        SessionManager session = PandoraApplication.getSessionManager();
        assertTrue(session.getPushSettings().isEnabled());
        assertTrue(session.getSmartWatchSettings().isContactsEnabled());
        assertTrue(session.getSettings().isSosEnabled());
        assertEquals(Arrays.asList("+79001112233", "+79004445566"), session.getSettings().getSosNumbers());
        assertFalse(session.getWatchSettings().isLinkLossAlertEnabled());
        assertTrue(session.getSettings().isAlarmControlEnabled());
        assertEquals(null, session.getSmartWatchService());
    }

    @Test
    public void sosPhonesEditedFromTheSettingsAreShownThereOnReturnAndKept() throws Exception {
        ActivityController<SmartWatchSettingsActivity_> settings = openWatchSettings(serverRule);
        settings.get().findViewById(R.id.sos_phone_change).performClick();
        // The SOS phones screen is started for a result; one row is added, filled through
        // ProfileActivityTest.typeInRow and saved. Its result code and intent are then passed back
        // to the settings screen.
        IntentForResult opened = shadowOf(settings.get()).getNextStartedActivityForResult();
        SosPhonesActivity_ phones = Robolectric.buildActivity(SosPhonesActivity_.class, opened.intent).setup().get();
        shadowOf(phones).clickMenuItem(R.id.add);
        ProfileActivityTest.typeInRow(phones.findViewById(R.id.phones), 0, "+79001112233");
        shadowOf(phones).clickMenuItem(R.id.save);
        phones.finish();
        shadowOf(settings.get()).receiveResult(opened.intent, shadowOf(phones).getResultCode(), shadowOf(phones).getResultIntent());

        // The returned number must show in the primary field, and after the settings screen is
        // destroyed the session's SOS list holds only that number.
        assertEquals("+79001112233", ((EditText) settings.get().findViewById(R.id.primary_phone)).getText().toString());
        settings.pause().stop().destroy();
        assertEquals(Arrays.asList("+79001112233"), PandoraApplication.getSessionManager().getSettings().getSosNumbers());
    }

    @Test
    public void aPairedWatchIsNamedInTheSettingsKeepsTheLinkAndCanBeForgotten() throws Exception {
        ActivityController<SmartWatchSettingsActivity_> settings = openWatchSettings(serverRule);
        pair(settings);
        // After pairing, the name row shows the watch's name, the session keeps watchRule.watch's
        // address, and the watch's lockAlert flag is set.
        assertEquals("Watch W1", ((TextView) settings.get().findViewById(R.id.devicename)).getText().toString());
        assertEquals(watchRule.watch.address, PandoraApplication.getSessionManager().getSettings().getWatchAddress());
        assertTrue(watchRule.watch.lockAlert);

        // Clear asks for confirmation in an AndroidX AlertDialog; its positive button forgets the
        // watch, so the name goes back to Pair a watch and the stored address to null.
        settings.get().findViewById(R.id.clear).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Pair a watch", ((TextView) settings.get().findViewById(R.id.devicename)).getText().toString());
        assertEquals(null, PandoraApplication.getSessionManager().getSettings().getWatchAddress());
    }

    @Test
    public void anotherDeviceAWatchThatRefusesTheLinkAndARefusedPairingAreShownAndThePairingIsTriedAgain() throws Exception {
        SmartWatchDevicesActivity_ devices = Robolectric.buildActivity(SmartWatchDevicesActivity_.class,
                openWatchList(openWatchSettings(serverRule)).intent).setup().get();
        ListView list = devices.findViewById(R.id.list);
        WatchRule.waitFor(() -> list.getCount() > 0);
        // First pick: the device is marked as not a watch, and once time passes the dialog must
        // say it is not supported.
        watchRule.watch.watch = false;
        list.performItemClick(null, 0, 0);
        WatchRule.letTimePass();
        ModuleRule.dialog("This device is not supported");

        watchRule.watch.watch = true;
        // Second pick: a watch that refuses the subscription, answered by the connection-settings
        // dialog.
        watchRule.watch.subscribable = false;
        list.performItemClick(null, 0, 0);
        WatchRule.letTimePass();
        ModuleRule.dialog("The watch did not accept the connection settings");

        watchRule.watch.subscribable = true;
        // Third pick: an unbonded watch. The not-paired toast must not show until WatchRule.pair
        // refuses the bond, and one more pick with pair(true) lets the list finish with RESULT_OK.
        watchRule.watch.bonded = false;
        WatchRule.bringUp(watchRule.watch);
        list.performItemClick(null, 0, 0);
        WatchRule.letTimePass();
        assertFalse("The device is not paired".equals(ShadowToast.getTextOfLatestToast()));
        WatchRule.pair(watchRule.watch, false);
        WatchRule.waitFor(() -> "The device is not paired".equals(ShadowToast.getTextOfLatestToast()));
        list.performItemClick(null, 0, 0);
        WatchRule.pair(watchRule.watch, true);
        WatchRule.waitFor(devices::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
    }

    @Test
    public void aRefusedPairingIsNotAskedForAgainAndAPairingThroughBondingLeavesOneLink() throws Exception {
        SmartWatchDevicesActivity_ devices = Robolectric.buildActivity(SmartWatchDevicesActivity_.class,
                openWatchList(openWatchSettings(serverRule)).intent).setup().get();
        ListView list = devices.findViewById(R.id.list);
        WatchRule.waitFor(() -> list.getCount() > 0);
        watchRule.watch.bonded = false;
        // The watch is unbonded and brought up again before the pick, so the pick has to bond with
        // it.
        WatchRule.bringUp(watchRule.watch);
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watchRule.watch.address);
        list.performItemClick(null, 0, 0);
        WatchRule.letTimePass();
        // Asked again, the phone would pair at once.
        shadowOf(watch).setCreatedBond(true);
        WatchRule.pair(watchRule.watch, false);
        WatchRule.waitFor(() -> "The device is not paired".equals(ShadowToast.getTextOfLatestToast()));
        WatchRule.letTimePass();
        // With createBond now set to succeed, a bond state still at BOND_NONE after time passes
        // shows that the refused pairing was not asked for again.
        assertEquals(BluetoothDevice.BOND_NONE, watch.getBondState());

        // Picked again, the watch is bonding, then bonded (the host calls back closed clients too, so no time passes).
        shadowOf(watch).setCreatedBond(false);
        list.performItemClick(null, 0, 0);
        // Each state is set on the shadow device and announced by an ACTION_BOND_STATE_CHANGED
        // broadcast carrying the device and state, and idling the main looper delivers it before
        // the next state.
        for (int state : new int[]{BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_BONDED}) {
            shadowOf(watch).setBondState(state);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, watch).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two GATT clients were made over the two picks, and only one of them may be left open.
        assertEquals(2, shadowOf(watch).getBluetoothGatts().size());
        assertEquals(1, shadowOf(watch).getBluetoothGatts().stream().filter(gatt -> !shadowOf(gatt).isClosed()).count());
    }
}
