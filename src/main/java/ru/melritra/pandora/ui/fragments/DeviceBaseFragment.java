/*
 * Keeps the status page in step with the selected device. initViews draws the status stored with
 * the device. Bus handlers for status, event, mode, command and Bluetooth changes redraw only
 * their parts, each first filtered by isCurrent against the user's selected device. The mode and
 * the resolved address are kept in fields, so showState can rebuild the status text and info list
 * from the cache at any time. sendCommand starts the pulsator when the controller accepts a
 * command; a failed command or a UcrUpdated event for the device stops it.
 */
package ru.melritra.pandora.ui.fragments;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.clans.fab.FloatingActionButton;
import com.hookedonplay.decoviewlib.DecoView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants.CommandCodes;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.pandora.CommandFailed;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.otto.events.pandora.LastEventUpdated;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;
import ru.melritra.pandora.ui.MapActivity_;
import ru.melritra.pandora.ui.bt.BluetoothControlSettingsActivity_;
import ru.melritra.pandora.ui.bt.BluetoothInfoActivity_;
import ru.melritra.pandora.ui.settings.ButtonsSettingsActivity_;
import ru.melritra.pandora.ui.settings.DataSettingsActivity_;
import ru.melritra.pandora.ui.settings.EngineSettingsActivity_;
import ru.melritra.pandora.ui.settings.HandsFreeSettingsActivity_;
import ru.melritra.pandora.ui.settings.NotificationSettingsDetailActivity_;
import ru.melritra.pandora.ui.settings.PushRulesSettingsActivity_;
import ru.melritra.pandora.ui.settings.SensorSettingsActivity_;

import unnamed.AddressResolver;
import unnamed.ButtonListAdapter;
import unnamed.DeviceMode;
import unnamed.EventUtils;
import unnamed.HwController;
import unnamed.PhoneTypes;
import unnamed.SessionManager;
import unnamed.UserAccount;
import unnamed.UserSettings;

/**
 * The status page of an alarm: name, the alarm's state from its last status (guard, the flags
 * that are on, the address of its position, the time), the last event, mode, voltage,
 * temperature and speed, arm (left) and disarm (right) buttons and refresh; the pulsator runs
 * while a command is on its way. Commands and refresh go through the hardware controller. The
 * action menu also holds the user's control buttons, and the options menu opens the device's
 * settings screens.
 * Subclasses bind the views and re-declare the bus handlers.
 */
public class DeviceBaseFragment extends DeviceControlFragment {

    /**
     * The view fields used below are each checked for null before use, so a layout may leave any
     * of them out.
     */
    TextView titleView;
    TextView subtitleView;
    TextView statusText;
    TextView timeText;
    TextView voltageText;
    TextView tempText;
    TextView speedText;
    ImageView leftButton;
    ImageView rightButton;
    ImageView iconView;
    ImageButton refreshButton;
    FrameLayout gaugeContainer;
    LinearLayout infoContainer;
    ConstraintLayout bottomPanel;
    ConstraintLayout topPanel;
    DecoView gauge;
    PulsatorLayout pulsator;

    /**
     * Set by the inject call in onCreate; the session manager supplies the device-state cache, the
     * user settings and the status cache.
     */
    SessionManager dataManager;
    HwController hwController;
    AddressResolver addressResolver;
    UserAccount currentUser;

    /**
     * Buttons this fragment added to the action menu, kept so the next showControlButtons removes
     * exactly these and leaves the menu's other items.
     */
    private final List<FloatingActionButton> controlButtons = new ArrayList<>();
    /**
     * Parked until the cache or an event says otherwise; showState picks the mode text from it.
     */
    private DeviceMode mode = DeviceMode.STAYING;
    /**
     * Last address resolved for the status coordinates; shown at the end of the info list until
     * another resolution replaces it.
     */
    private String address;

    @Override
    public void onCreate(Bundle bundle) {
        // Injection comes before super.onCreate, so code the parent runs there already sees the
        // injected fields.
        PandoraApplication.getAppComponent().inject(this);
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume, so button choices changed in the buttons settings screen show on
        // return.
        showControlButtons();
        // The mode as the cache has it, also when it changed while another screen was in front.
        if (device != null) onModeChanged(dataManager.getDeviceStates().getMode(device.getId()).ordinal());
    }

    /**
     * The control buttons that the user chose (the centre one, then both lists) below the
     * connection modes on the action menu; each sends its command.
     */
    private void showControlButtons() {
        // Nothing is built until both the action menu and the device exist.
        if (actionMenu == null || device == null) return;
        // Removes the previous set first, so repeated resumes don't stack duplicate buttons.
        for (FloatingActionButton button : controlButtons) actionMenu.removeMenuButton(button);
        controlButtons.clear();
        UserSettings buttons = dataManager.getUserSettings();
        // The LinkedHashSet keeps the order centre, primary, secondary and drops repeats: centre 5
        // with primary 5 and 7 gives buttons 5 and 7 once each.
        Set<Integer> commands = new LinkedHashSet<>();
        commands.add(buttons.getCenterButton());
        commands.addAll(buttons.getPrimaryButtons());
        commands.addAll(buttons.getSecondaryButtons());
        for (int command : commands) {
            FloatingActionButton button = new FloatingActionButton(getContext());
            button.setImageResource(ButtonListAdapter.iconOf(command, getContext()));
            button.setLabelText(ButtonListAdapter.titleOf(command, getContext()));
            button.setOnClickListener(v -> {
                actionMenu.close(true);
                sendCommand(command);
            });
            actionMenu.addMenuButton(button);
            controlButtons.add(button);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not mapped to a settings screen fall back to the default handling.
        Intent intent = settingsIntent(item.getItemId());
        if (intent == null) return super.onOptionsItemSelected(item);
        startActivity(intent);
        return true;
    }

    private Intent settingsIntent(int itemId) {
        if (itemId == R.id.controlButtons) return ButtonsSettingsActivity_.intent(getActivity()).get();
        if (itemId == R.id.dataSettings) return DataSettingsActivity_.intent(getActivity()).get();
        if (itemId == R.id.engineSettings) return EngineSettingsActivity_.intent(getActivity()).get();
        if (itemId == R.id.handsFreeSettings) return HandsFreeSettingsActivity_.intent(getActivity()).get();
        if (itemId == R.id.sensorSettings) return SensorSettingsActivity_.intent(getActivity()).get();
        if (itemId == R.id.pushRules) return PushRulesSettingsActivity_.intent(getActivity()).get();
        // Both notification items open the same screen; the extra chooses SMS or call.
        if (itemId == R.id.notificationSms || itemId == R.id.notificationCall) {
            return NotificationSettingsDetailActivity_.intent(getActivity()).get().putExtra(NotificationSettingsDetailActivity_.TYPE_EXTRA,
                    itemId == R.id.notificationSms ? PhoneTypes.PhoneType.SMS : PhoneTypes.PhoneType.CALL);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        addressResolver.dispose();
    }

    protected void initViews() {
        // Needs the device; without one the views keep their layout defaults.
        if (device == null) return;
        if (refreshButton != null) refreshButton.setOnClickListener(v -> hwController.refresh());
        if (titleView != null) titleView.setText(device.getName());
        // The Bluetooth buttons are wired only when the layout has the Bluetooth panel, and both
        // buttons are then looked up directly.
        if (getView() != null && getView().findViewById(R.id.bluetoothPanel) != null) {
            getView().findViewById(R.id.bluetoothSettingsButton).setOnClickListener(v ->
                    startActivity(BluetoothControlSettingsActivity_.intent(getContext()).get()));
            getView().findViewById(R.id.bluetoothInfoButton).setOnClickListener(v ->
                    startActivity(BluetoothInfoActivity_.intent(getContext()).get()));
        }
        // Draws the status stored with the device before any update event arrives.
        showStatus(device.getLastStatus());
        // The car's state on the status page opens the car on the map.
        if (statusText != null) statusText.setOnClickListener(v -> startActivity(MapActivity_.intent(getContext()).get()));
    }

    public void onLeftButtonClick() {
        sendCommand(CommandCodes.ENABLE_SECURE);
    }

    public void onRightButtonClick() {
        sendCommand(CommandCodes.DISABLE_SECURE);
    }

    private void sendCommand(int code) {
        // The pulsator starts only when the controller reports the command as sent; a false return
        // leaves the page unchanged.
        if (hwController.sendCommand(device, code)) onConnecting();
    }

    /** Events of the selected device only. */
    private boolean isCurrent(Long devId) {
        // Matches against the user's selected device id. A null id is rejected before the
        // comparison, which also keeps it from being unboxed.
        return device != null && devId != null && devId == currentUser.getSelectedDeviceId();
    }

    private void showStatus(AlarmStatus status) {
        // voltageText doubles as the check that the status views exist; without it nothing
        // updates, not even the address.
        if (status == null || voltageText == null) return;
        // A missing voltage shows 0.0V; one decimal place, so 12.46 shows as 12.5V.
        voltageText.setText(String.format("%.1fV", status.getVoltage() != null ? status.getVoltage() : 0.0));
        // Both null and -128 show as --°C.
        if (tempText != null) tempText.setText(status.getOut_temp() != null && status.getOut_temp() != -128
                ? String.format("%d°C", status.getOut_temp()) : "--°C");
        // Speed is rounded, so 41.6 shows as 42 followed by the unit string.
        if (speedText != null) speedText.setText(status.getSpeed() != null
                ? String.format("%d %s", Math.round(status.getSpeed()), getString(R.string._kph)) : "--");
        // The time is multiplied by 1000 because Date takes milliseconds, and it is shown as date
        // then time in the device's formats.
        if (timeText != null && status.getDtime() != null) {
            Date time = new Date(status.getDtime() * 1000);
            timeText.setText(DateFormat.getDateFormat(getContext()).format(time) + " "
                    + DateFormat.getTimeFormat(getContext()).format(time));
        }
        if (iconView != null) iconView.setImageResource(status.getAlarmStatusState().isB_locked()
                ? R.drawable.ic_guard_on : R.drawable.ic_guard_off);
        // The state is redrawn at once with the previous address, then again once a new one is
        // found.
        showState();
        if (status.getX() != null && status.getY() != null) {
            // The callback stores the address and redraws the state whenever the resolver delivers
            // it.
            addressResolver.resolveAddress(status.getX(), status.getY(), found -> {
                address = found;
                showState();
            });
        }
    }

    /** The guard and the mode in the status value, the flags that are on and the address below. */
    private void showState() {
        if (statusText == null || device == null) return;
        // Reads the status from the cache rather than taking it as an argument, so redraws from a
        // mode change or the address callback use the same source.
        AlarmStatus status = dataManager.getCache().getAlarmStatus(device.getId(), null);
        // Any mode other than MOVING or EVACUATING reads as parked.
        String modeText = getString(mode == DeviceMode.MOVING ? R.string.moving
                : mode == DeviceMode.EVACUATING ? R.string.evacuating : R.string.device_is_parked);
        // Without a cached status only the mode shows, and the info list is left as it was.
        if (status == null) {
            statusText.setText(modeText);
            return;
        }
        AlarmStatusState state = status.getAlarmStatusState();
        statusText.setText(getString(state.isB_locked() ? R.string.guard_on : R.string.guard_off) + "\n" + modeText);
        if (infoContainer == null) return;
        infoContainer.removeAllViews();
        // flags and names are parallel arrays: the string at index i is added when flag i is set,
        // so engine and tracking on give two lines, followed by the address.
        boolean[] flags = {state.isB_engine(), state.isB_immo(), state.isB_alarm(), state.isB_tracking(), state.isB_temp()};
        int[] names = {R.string.engine_running, R.string.immobilizer_on, R.string.alarm_on, R.string.tracking_on, R.string.heater_on};
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) addInfo(getString(names[i]));
        }
        if (address != null) addInfo(address);
    }

    private void addInfo(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        infoContainer.addView(view);
    }

    /**
     * Bluetooth link state, one of BluetoothProfile's STATE_ values.
     */
    public void onStateChanged(int state) {
        if (subtitleView == null) return;
        // Any state other than STATE_CONNECTED, connecting included, shows as disconnected. The
        // subtitle is shared with onLastEventUpdated, so whichever runs last is shown.
        subtitleView.setText(state == BluetoothProfile.STATE_CONNECTED ? R.string.bt_control : R.string.bt_disconnected);
        updateStatusIcon();
    }

    /** A device with Bluetooth control opens its module's settings and zones from here. */
    @Override
    protected void updateStatusIcon() {
        super.updateStatusIcon();
        View panel = getView() == null ? null : getView().findViewById(R.id.bluetoothPanel);
        // The panel shows only for devices with Bluetooth control.
        if (panel != null) panel.setVisibility(device.hasBluetoothControl() ? View.VISIBLE : View.GONE);
    }

    /**
     * The ordinal of the device's DeviceMode.
     */
    public void onModeChanged(int mode) {
        // The ordinal indexes DeviceMode.values(), so callers pass ordinal() of a DeviceMode;
        // showState then redraws with it.
        this.mode = DeviceMode.values()[mode];
        showState();
    }

    public void onConnecting() {
        // The pulsator marks a command in flight until onDisconnecting stops it.
        if (pulsator != null) pulsator.start();
    }

    public void onDisconnecting() {
        if (pulsator != null) pulsator.stop();
    }

    public void OnBleReady(BleReady event) {
        onStateChanged(BluetoothProfile.STATE_CONNECTED);
    }

    public void OnBleDisconnected(BleDisconnected event) {
        onStateChanged(BluetoothProfile.STATE_DISCONNECTED);
    }

    public void onCommandFailed(CommandFailed event) {
        // Failures for other devices are ignored; for this one the pulsator stops and a short
        // toast shows.
        if (!isCurrent(event.getId())) return;
        onDisconnecting();
        Toast.makeText(getContext(), R.string.command_failed, Toast.LENGTH_SHORT).show();
    }

    public void onUcrUpdated(UcrUpdated event) {
        // For the current device this stops the pulsator that sendCommand started.
        if (isCurrent(event.getDevId())) onDisconnecting();
    }

    public void onDeviceModeChanged(DeviceModeChanged event) {
        if (isCurrent(event.getDevId())) onModeChanged(event.getMode().ordinal());
    }

    public void onLastStatusUpdated(LastStatusUpdated event) {
        if (isCurrent(event.getDevId())) showStatus(event.getStatus());
    }

    public void onLastEventUpdated(LastEventUpdated event) {
        // Needs a current device, an item and the subtitle view; otherwise the subtitle keeps its
        // text.
        if (!isCurrent(event.getDevId()) || event.getItem() == null || subtitleView == null) return;
        LentaEvent lentaEvent = event.getItem().getObj();
        // The title comes from the event's two ids. The time, when present, is in seconds, and
        // only its time of day is appended.
        String title = EventUtils.getEventTitle(lentaEvent.getEventid1(), lentaEvent.getEventid2(), getContext());
        subtitleView.setText(event.getItem().getTime() == null ? title : title + ", "
                + DateFormat.getTimeFormat(getContext()).format(new Date(event.getItem().getTime() * 1000)));
    }
}
