/*
 * Lists nearby Bluetooth devices and lets the user connect to one and save it under a name. Once
 * location and Bluetooth permissions are granted, setupToolbar fills the list with bonded devices
 * not yet in Bluetooth storage and starts a scan through the session's Bluetooth control service,
 * or binds that service first. After that, bus events drive the screen: scan results extend the
 * list, a click starts a connect behind a progress dialog, and BleReady, DeviceNotBonded or
 * NotSupportedDevice end the attempt. The fields selectedDevice and notSupported carry state from
 * the click to those events, and the views must be assigned before setupToolbar runs.
 */
package ru.melritra.pandora.ui.bt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;

import unnamed.BluetoothDevicesAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import rx.android.schedulers.AndroidSchedulers;
import com.squareup.otto.Subscribe;

@SuppressLint("Registered")
public class AddBluetoothDevicesActivity extends BaseActivity {

    /**
     * These views are not assigned here; the subclass sets them in onViewChanged just before it
     * calls setupToolbar.
     */
    ListView listView;
    TextView emptyView;
    SwipeRefreshLayout swipeRefreshLayout;

    private BluetoothDevicesAdapter deviceAdapter;
    /**
     * Device from the last list click; OnBleReady saves this one, so a newer click replaces what
     * gets stored.
     */
    private DeviceBluetoothContext selectedDevice;

    /**
     * When true, the picked device is not tied to currentDevice: its dev id becomes -1, and after
     * naming the activity returns RESULT_OK instead of opening the control settings.
     */
    boolean addFromList;
    private ProgressDialog progressDialog;
    /**
     * Set by a NotSupportedDevice event and cleared on each click, so a BleReady that follows an
     * unsupported reply saves nothing.
     */
    private boolean notSupported;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceAdapter = new BluetoothDevicesAdapter(this);
        // One dialog is built here and reused for every connect attempt; each event handler that
        // ends an attempt dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131820699));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed on destroy so the dialog window is not left attached to a finished activity.
        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume so the base class sees false during its own resume
        // handling.
        pinRequired = false;
        super.onResume();
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        emptyView.setText(2131821372);
        // The scan and the bonded-device fill run only after the permission request reports
        // granted, and the result is moved to the main thread because it changes the adapter and
        // views.
        activityHelper
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    if (granted) {
                        // Without a service yet, bindBluetoothService is called and the same
                        // fill-and-scan work runs later in OnBluetoothControlServiceCreated.
                        if (sessionManager.getBluetoothControlService() != null) {
                            sessionManager.getBluetoothControlService().startScan();
                            if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().getBondedDevices() != null) {
                                for (BluetoothDevice d : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                                    // Bonded devices whose address is already in storage are
                                    // skipped, so a saved device is not offered again; an unsaved
                                    // one is wrapped with a null second argument.
                                    if (!sessionManager.getBluetoothStorage().contains(d.getAddress())) {
                                        DeviceBluetoothContext dbc = new DeviceBluetoothContext(d, null);
                                        deviceAdapter.add(dbc);
                                    }
                                    deviceAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            bindBluetoothService();
                        }
                    }
                });

        listView.setAdapter(deviceAdapter);
        // Shown at start; OnLeScanEvent hides it when the first scan result is added.
        emptyView.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            selectedDevice = deviceAdapter.getItem(position);
            // Example: currentDevice id 7 with addFromList false gives dev id 7; addFromList true
            // or no currentDevice gives -1.
            selectedDevice.setDev_id(currentDevice != null && !addFromList ? currentDevice.getId() : -1L);
            selectedDevice.setConnected(true);
            notSupported = false;
            progressDialog.show();
            if (sessionManager.getBluetoothControlService() != null)
                sessionManager.getBluetoothControlService().connect(selectedDevice);
        });

        // Refresh: list the bonded devices again and restart the scan
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The list is emptied first so bonded devices are not added twice; scanned devices
            // come back through new LeScan events after the restart below.
            deviceAdapter.clear();
            deviceAdapter.notifyDataSetChanged();
            if (sessionManager.getBluetoothControlService() != null) {
                if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().getBondedDevices() != null) {
                    for (BluetoothDevice d : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                        if (!sessionManager.getBluetoothStorage().contains(d.getAddress())) {
                            DeviceBluetoothContext dbc = new DeviceBluetoothContext(d, null);
                            deviceAdapter.add(dbc);
                        }
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
                // Stopping before starting restarts the scan.
                sessionManager.getBluetoothControlService().stopScan();
                sessionManager.getBluetoothControlService().startScan();
            }
        });
    }

    @Subscribe
    public void OnLeScanEvent(LeScan event) {
        // Any scan result ends the pull-to-refresh spinner, whether or not the device is new.
        swipeRefreshLayout.setRefreshing(false);
        boolean b = false;
        // Linear search by address over the whole list. Example: if the list holds bonded device A
        // and a scan reports A again, b becomes true and nothing is added.
        for (int i = 0; i < deviceAdapter.getCount(); i++) {
            if (deviceAdapter.getItem(i).getAddress().equals(event.getDevice().getAddress())) {
                b = true;
            }
        }
        if (!b) {
            deviceAdapter.add(event.getDevice());
            deviceAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void OnBleReady(BleReady event) {
        // The event can arrive after the activity is finishing or destroyed, when dialogs can no
        // longer be shown, so it is ignored then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        progressDialog.dismiss();
        // Acts only when a device was clicked and no NotSupportedDevice arrived since that click.
        if (selectedDevice != null && !notSupported) {
            if (currentDevice != null)
                currentDevice.setBluetoothContext(selectedDevice);
            sessionManager.getBluetoothStorage().add(selectedDevice);
            // The device is stored under its own name first, so it keeps a name even if the naming
            // dialog is cancelled.
            sessionManager.getBluetoothStorage().setName(selectedDevice.getAddress(), selectedDevice.getName());

            // Ask the user for a name for the connected device
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(R.string.device_name)
                    .customView(R.layout.dialog_device_name, false)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive((dialog1, which) -> {
                        EditText ed = (EditText) dialog1.getCustomView().findViewById(R.id.edit_text);
                        sessionManager.getBluetoothStorage().setName(selectedDevice.getAddress(), ed.getText().toString());
                        // Returns to the caller when adding from a list or when there is no saved
                        // current device (id 0 or less): the connection is dropped and RESULT_OK
                        // set. Otherwise the control settings screen is opened with
                        // FLAG_ACTIVITY_CLEAR_TOP.
                        if (addFromList || currentDevice == null || currentDevice.getId() <= 0) {
                            if (sessionManager.getBluetoothControlService() != null)
                                sessionManager.getBluetoothControlService().disconnect();
                            Intent data = new Intent();
                            setResult(Activity.RESULT_OK, data);
                        } else {
                            Intent intent = BluetoothControlSettingsActivity_
                                    .intent(this)
                                    .get();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        AddBluetoothDevicesActivity.this.finish();
                    })
                    .build();
            // The name field is prefilled with the device's current name before the dialog is
            // shown.
            EditText ed = (EditText) dialog.getView().findViewById(R.id.edit_text);
            ed.setText(selectedDevice.getName());
            dialog.show();
        }

    }

    @Subscribe
    public void OnDeviceNotBondedEvent(DeviceNotBonded event) {
        progressDialog.dismiss();
        // Only the progress dialog is closed and a snackbar shown; selectedDevice stays set.
        showSnackbar(getString(2131820846));
    }

    @Subscribe
    public void OnNotSupportedDeviceEvent(NotSupportedDevice event) {
        progressDialog.dismiss();
        // Set before the dialog is shown so a later BleReady for this attempt is skipped.
        notSupported = true;
        new MaterialDialog.Builder(this).content(getString(R.string.bt_not_supported)).positiveText(android.R.string.ok).build().show();
    }

    @Subscribe
    public void OnBluetoothControlServiceCreated(BluetoothControlServiceCreated event) {
        // Repeats the permission-granted path from setupToolbar now that the service exists.
        if (sessionManager.getBluetoothControlService() != null) {
            sessionManager.getBluetoothControlService().startScan();
        }
        if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().getBondedDevices() != null) {
            for (BluetoothDevice d : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (!sessionManager.getBluetoothStorage().contains(d.getAddress())) {
                    DeviceBluetoothContext dbc = new DeviceBluetoothContext(d, null);
                    deviceAdapter.add(dbc);
                }
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }
}
