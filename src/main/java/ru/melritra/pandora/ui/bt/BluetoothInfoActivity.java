/*
 * Shows live zone telemetry for a device reached over Bluetooth Low Energy. Polling is driven by
 * replies: onResume posts summaryRequest at once, and each summary response redraws zoneView and
 * schedules the next request DELAY later. onPause, onDestroy and a disconnect of this device
 * cancel that loop. Tapping a zone stores its bytes in pendingBytes and posts telemetryRequest.
 * Each marker or relay response then opens or refreshes a dialog and schedules another request.
 * Closing that dialog clears pendingBytes and stops this second loop. Last-status events update
 * only the zone view's lock state.
 */
package ru.melritra.pandora.ui.bt;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.MarkerTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryTelemetryResponse;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.ui.views.DeviceZoneView;
import ru.melritra.pandora.R;

import unnamed.DateFormatter;
import unnamed.MarkerRequest;
import unnamed.SummaryTelemetryRequest;
import unnamed.ZoneTelemetryRequest;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

public class BluetoothInfoActivity extends BaseActivity {
    /**
     * Delay in milliseconds between a response and the next request. For example, a summary
     * answered at time t is requested again at t+3000 ms.
     */
    public static final int DELAY = 3000;

    DeviceZoneView zoneView;
    PulsatorLayout pulsator;

    private View markerDialogView;
    private View relayDialogView;
    private MaterialDialog markerDialog;
    private MaterialDialog relayDialog;

    /**
     * Holds the bytes of the last tapped zone. Empty means no zone is selected, and
     * telemetryRequest sends nothing while it stays empty.
     */
    private byte[] pendingBytes = {};

    /**
     * Both handlers use the main looper, so the requests run on the same thread as the lifecycle
     * callbacks that post and cancel them.
     */
    private Handler summaryHandler = new Handler(Looper.getMainLooper());
    // Asks the connected device for the summary telemetry of all zones
    private Runnable summaryRequest = () -> {
        // When no connected service exists, nothing is sent. Only a summary response reschedules
        // this request, so polling then stays stopped until onResume posts it again.
        if (sessionManager.getBleService() != null && sessionManager.getBleService().isConnected()) {
            sessionManager.getBleService().clearQueue();
            sessionManager.getBleService().send(new SummaryTelemetryRequest());
        }
    };

    private Handler telemetryHandler = new Handler(Looper.getMainLooper());
    // Asks the connected device for the telemetry of the selected zone
    private Runnable telemetryRequest = () -> {
        // The same rule applies here: if nothing is sent, no marker or relay response arrives, so
        // the zone loop stays stopped until the next zone tap.
        if (sessionManager.getBleService() != null && sessionManager.getBleService().isConnected() && pendingBytes.length > 0) {
            sessionManager.getBleService().send(new ZoneTelemetryRequest(pendingBytes));
        }
    };

    @Subscribe
    public void OnBleDisconnected(BleDisconnected event) {
        // Ignores disconnects of any device other than the one shown.
        if (!Long.valueOf(currentDevice.getId()).equals(event.getDeviceBleContext().getDev_id())) {
            return;
        }
        // Dismissing a dialog fires its dismiss listener, which clears pendingBytes and that
        // dialog's view reference.
        if (markerDialog != null) {
            markerDialog.dismiss();
        }
        if (relayDialog != null) {
            relayDialog.dismiss();
        }
        // Both polling loops are stopped before the user is told, and OK closes the screen.
        telemetryHandler.removeCallbacks(telemetryRequest);
        summaryHandler.removeCallbacks(summaryRequest);
        new MaterialDialog.Builder(this)
                .content(R.string.bt_disconnected)
                .positiveText(android.R.string.ok)
                .onPositive((dialog, which) -> { finish(); })
                .build()
                .show();
    }

    @Subscribe
    public void OnMarkerTelemetryResponse(MarkerTelemetryResponse event) {
        // markerDialogView also serves as the open-dialog flag. The first response builds and
        // shows the dialog, and later responses only refresh its rows.
        if (markerDialogView == null) {
            markerDialog = new MaterialDialog.Builder(this)
                    .customView(R.layout.dialog_marker, false)
                    .dismissListener(dialog -> {
                        pendingBytes = new byte[]{};
                        markerDialogView = null;
                        telemetryHandler.removeCallbacks(telemetryRequest);
                    })
                    .cancelListener(dialog -> {
                        pendingBytes = new byte[]{};
                        markerDialogView = null;
                        telemetryHandler.removeCallbacks(telemetryRequest);
                    })
                    .positiveText(android.R.string.ok)
                    .onPositive((dialog, which) -> dialog.dismiss())
                    .neutralText(R.string.refresh)
                    .onNeutral((dialog, which) -> {
                        if (sessionManager.getBleService() != null && sessionManager.getBleService().isConnected()) {
                            sessionManager.getBleService().send(new MarkerRequest(event.getMarker().getId()));
                        }
                    })
                    .autoDismiss(false)
                    .build();
            markerDialog.show();
            markerDialogView = markerDialog.getView();
        }

        TextView batteryVoltage = markerDialogView.findViewById(2131296881);
        TextView signalLevel = markerDialogView.findViewById(2131296984);
        TextView gsmOperator = markerDialogView.findViewById(2131296796);
        TextView gsmCid = markerDialogView.findViewById(2131296967);
        TextView gsmLac = markerDialogView.findViewById(2131296641);
        TextView isConnected = markerDialogView.findViewById(2131296394);
        TextView isArmed = markerDialogView.findViewById(2131296489);
        TextView isAlarm = markerDialogView.findViewById(2131296369);
        TextView timestamp = markerDialogView.findViewById(2131297129);

        // The value is divided by 1000 and shown with one decimal in the default locale. For
        // example, 12600 becomes 12.6V.
        batteryVoltage.setText(String.format("%.1fV", (float) event.getMarker().getBatteryVoltage() / 1000));
        signalLevel.setText(String.format("%d dBm", event.getMarker().getSignalLevel()));
        gsmOperator.setText(event.getMarker().getGsmOperator());
        gsmCid.setText(event.getMarker().getGsmCid());
        gsmLac.setText(event.getMarker().getGsmLac());
        // Each state flag picks one of two string resources.
        isConnected.setText(event.getMarker().getState().isConnected() ? 2131821516 : 2131821188);
        isArmed.setText(event.getMarker().getState().isArmed() ? 2131821516 : 2131821188);
        isAlarm.setText(event.getMarker().getState().isAlarm() ? 2131821516 : 2131821188);
        // This is the time the phone received the reply, not a time reported by the device.
        timestamp.setText(DateFormatter.format(System.currentTimeMillis(), "HH:mm:ss", false));
        // Keeps the zone loop going: the next request goes out DELAY later, as long as
        // pendingBytes is not empty.
        telemetryHandler.postDelayed(telemetryRequest, DELAY);
    }

    @Subscribe
    public void OnRelayTelemetryResponse(RelayTelemetryResponse event) {
        // Follows the same flow as the marker dialog, but it has no autoDismiss(false) and no
        // refresh button, so OK closes it and its dismiss listener runs.
        if (relayDialogView == null) {
            relayDialog = new MaterialDialog.Builder(this)
                    .customView(R.layout.dialog_relay, false)
                    .dismissListener(dialog -> {
                        pendingBytes = new byte[]{};
                        relayDialogView = null;
                        telemetryHandler.removeCallbacks(telemetryRequest);
                    })
                    .cancelListener(dialog -> {
                        pendingBytes = new byte[]{};
                        relayDialogView = null;
                        telemetryHandler.removeCallbacks(telemetryRequest);
                    })
                    .positiveText(android.R.string.ok)
                    .build();
            relayDialog.show();
            relayDialogView = relayDialog.getView();
        }

        TextView batteryVoltage = relayDialogView.findViewById(2131296881);
        TextView signalLevel = relayDialogView.findViewById(2131296984);
        TextView gsmOperator = relayDialogView.findViewById(2131296796);
        TextView gsmCid = relayDialogView.findViewById(2131296967);
        TextView gsmLac = relayDialogView.findViewById(2131296641);
        TextView isConnected = relayDialogView.findViewById(2131296394);
        TextView isArmed = relayDialogView.findViewById(2131296489);
        // The alarm row uses a different view id than the one in the marker dialog.
        TextView isAlarm = relayDialogView.findViewById(2131296386);
        TextView timestamp = relayDialogView.findViewById(2131297129);

        batteryVoltage.setText(String.format("%.1fV", (float) event.getRelay().getBatteryVoltage() / 1000));
        signalLevel.setText(String.format("%d dBm", event.getRelay().getSignalLevel()));
        gsmOperator.setText(event.getRelay().getGsmOperator());
        gsmCid.setText(event.getRelay().getGsmCid());
        gsmLac.setText(event.getRelay().getGsmLac());
        isConnected.setText(event.getRelay().getState().isConnected() ? 2131821516 : 2131821188);
        isArmed.setText(event.getRelay().getState().isArmed() ? 2131821516 : 2131821188);
        isAlarm.setText(event.getRelay().getState().isAlarm() ? 2131821516 : 2131821188);
        timestamp.setText(DateFormatter.format(System.currentTimeMillis(), "HH:mm:ss", false));
        telemetryHandler.postDelayed(telemetryRequest, DELAY);
    }

    @Subscribe
    public void OnSummaryTelemetryResponse(SummaryTelemetryResponse event) {
        // invalidate redraws the zone view with the new markers and relays. The next summary
        // request follows DELAY later.
        zoneView.setMarkers(event.getMarkers());
        zoneView.setRelays(event.getRelays());
        zoneView.invalidate();

        summaryHandler.postDelayed(summaryRequest, DELAY);
    }

    /**
     * Runs from onViewChanged, after zoneView and pulsator are bound.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();
        pulsator.start();

        // Lock state comes from the cached last status only when both the status and its alarm
        // state exist.
        if (currentDevice.getLastStatus() != null && currentDevice.getLastStatus().getAlarmStatusState() != null) {
            zoneView.setLocked(currentDevice.getLastStatus().getAlarmStatusState().isB_locked());
        }
        // Tap and long tap behave the same: each stores the zone's bytes and sends a telemetry
        // request at once rather than after DELAY.
        zoneView.setCallback(new DeviceZoneView.Callback() {

            @Override
            public void onZoneTapped(int zone, byte[] bytes) {
                pendingBytes = bytes;
                telemetryHandler.post(telemetryRequest);
            }

            @Override
            public void onZoneLongTapped(int zone, byte[] bytes) {
                pendingBytes = bytes;
                telemetryHandler.post(telemetryRequest);
            }
        });
    }

    void openSystemInfo() {
        startActivity(BluetoothSystemInfoActivity_.intent(this).get());
    }

    /**
     * Removes queued requests so that no runnable runs on the main looper after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (markerDialog != null) {
            markerDialog.dismiss();
        }
        if (relayDialog != null) {
            relayDialog.dismiss();
        }
        telemetryHandler.removeCallbacks(telemetryRequest);
        summaryHandler.removeCallbacks(summaryRequest);
    }

    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated event) {
        // Ignores statuses for other devices. A status without alarm state changes nothing.
        if (currentDevice.getId() != event.getDevId()) {
            return;
        }
        if (event.getStatus().getAlarmStatusState() != null) {
            zoneView.setLocked(event.getStatus().getAlarmStatusState().isB_locked());
            zoneView.invalidate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the summary loop is paused here, so an open zone dialog keeps its own loop running.
        summaryHandler.removeCallbacks(summaryRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes any queued summary request before posting one to run at once, so a request
        // already waiting is not doubled.
        summaryHandler.removeCallbacks(summaryRequest);
        summaryHandler.post(summaryRequest);
    }
}
