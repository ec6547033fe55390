package ru.melritra.pandora.ui.fragments;

import android.bluetooth.BluetoothProfile;
import android.text.format.DateFormat;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hookedonplay.decoviewlib.DecoView;

import java.util.Date;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import ru.melritra.pandora.PandoraConstants.CommandCodes;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.pandora.CommandFailed;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.otto.events.pandora.LastEventUpdated;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;
import ru.melritra.pandora.ui.MapActivity_;

import unnamed.DeviceMode;
import unnamed.DevicePresenter;
import unnamed.EventUtils;

/**
 * The status page of an alarm: name, last event, mode, the last status's voltage, temperature
 * and speed, arm (left) and disarm (right) buttons and refresh; the pulsator runs while a
 * command is on its way. Subclasses bind the views and re-declare the bus handlers.
 */
public class DeviceBaseFragment extends DeviceControlFragment {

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

    protected DevicePresenter presenter;

    protected void initViews() {
        if (device == null) return;
        if (refreshButton != null) refreshButton.setOnClickListener(v -> presenter.refresh());
        if (titleView != null) titleView.setText(device.getName());
        showStatus(device.getLastStatus());
        // The car's state on the status page opens the car on the map.
        if (statusText != null) statusText.setOnClickListener(v -> startActivity(MapActivity_.intent(getContext()).get()));
        onModeChanged(application.getDataStore().getDeviceMode(device.getId()).ordinal());
    }

    public void onLeftButtonClick() {
        sendCommand(CommandCodes.ENABLE_SECURE);
    }

    public void onRightButtonClick() {
        sendCommand(CommandCodes.DISABLE_SECURE);
    }

    private void sendCommand(int code) {
        if (presenter.sendCommand(device, code)) onConnecting();
    }

    private boolean isCurrent(Long devId) {
        return device != null && devId != null && devId == device.getId();
    }

    private void showStatus(AlarmStatus status) {
        if (status == null || voltageText == null) return;
        voltageText.setText(String.format("%.1fV", status.getVoltage() != null ? status.getVoltage() : 0.0));
        if (tempText != null) tempText.setText(status.getOut_temp() != null && status.getOut_temp() != -128
                ? String.format("%d°C", status.getOut_temp()) : "--°C");
        if (speedText != null) speedText.setText(status.getSpeed() != null
                ? String.format("%d %s", Math.round(status.getSpeed()), getString(R.string._kph)) : "--");
    }

    /**
     * Bluetooth link state, one of BluetoothProfile's STATE_ values.
     */
    public void onStateChanged(int state) {
        if (subtitleView == null) return;
        subtitleView.setText(state == BluetoothProfile.STATE_CONNECTED ? R.string.bt_control : R.string.bt_disconnected);
        updateStatusIcon();
    }

    /**
     * The ordinal of the device's DeviceMode.
     */
    public void onModeChanged(int mode) {
        if (statusText == null) return;
        DeviceMode deviceMode = DeviceMode.values()[mode];
        statusText.setText(deviceMode == DeviceMode.MOVING ? R.string.moving
                : deviceMode == DeviceMode.EVACUATING ? R.string.evacuating : R.string.device_is_parked);
    }

    public void onConnecting() {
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
        if (!isCurrent(event.getId())) return;
        onDisconnecting();
        Toast.makeText(getContext(), R.string.command_failed, Toast.LENGTH_SHORT).show();
    }

    public void onUcrUpdated(UcrUpdated event) {
        if (isCurrent(event.getDevId())) onDisconnecting();
    }

    public void onDeviceModeChanged(DeviceModeChanged event) {
        if (isCurrent(event.getDevId())) onModeChanged(event.getMode().ordinal());
    }

    public void onLastStatusUpdated(LastStatusUpdated event) {
        if (isCurrent(event.getDevId())) showStatus(event.getStatus());
    }

    public void onLastEventUpdated(LastEventUpdated event) {
        if (!isCurrent(event.getDevId()) || event.getItem() == null || subtitleView == null) return;
        LentaEvent lentaEvent = event.getItem().getObj();
        subtitleView.setText(EventUtils.getEventTitle(lentaEvent.getEventid1(), lentaEvent.getEventid2(), getContext()));
        if (timeText != null && event.getItem().getTime() != null) {
            timeText.setText(DateFormat.getTimeFormat(getContext()).format(new Date(event.getItem().getTime() * 1000)));
        }
    }
}
