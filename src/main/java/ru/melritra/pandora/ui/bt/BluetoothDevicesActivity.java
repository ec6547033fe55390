/*
 * Lists the stored Bluetooth modules and binds the one the user taps to the current device. A tap
 * shows the connecting dialog, stamps the module with the device id and marks it connected, then
 * reconnects through the service or binds the service first. Once the service exists,
 * OnBluetoothControlServiceCreated connects. BleReady saves the module as the device's context and
 * finishes with RESULT_OK. DeviceNotBonded and NotSupportedDevice close the dialog and report the
 * problem, and NotSupportedDevice also blocks any later connect or save for that selection.
 */
package ru.melritra.pandora.ui.bt;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;

import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.BluetoothDevicesAdapter;
import com.squareup.otto.Subscribe;

@SuppressLint("Registered")
public class BluetoothDevicesActivity extends BaseActivity {

    private BluetoothDevicesAdapter deviceAdapter;
    private ProgressDialog progressDialog;

    SwipeRefreshLayout swipeRefreshLayout;

    ListView listView;

    TextView emptyView;

    private DeviceBluetoothContext selectedDevice;

    /**
     * Cleared on each tap and set by NotSupportedDevice, so an unsupported module is never
     * connected again or stored.
     */
    private boolean notSupported;

    /**
     * Rebuilds the list from storage each time and shows the empty view when it holds zero
     * modules.
     */
    private void loadDevices() {
        deviceAdapter.clear();

        deviceAdapter.addAll(sessionManager.getDeviceStorage().getBluetoothDevices());
        deviceAdapter.notifyDataSetChanged();

        emptyView.setVisibility(deviceAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        deviceAdapter =  new BluetoothDevicesAdapter(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.is_connecting));
        // Cancelling the connecting dialog drops the connection attempt.
        progressDialog.setOnCancelListener(dialog -> {
            if (sessionManager.getBluetoothService() != null) {
               sessionManager.getBluetoothService().disconnect();
            }
        });
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // Any change the adapter reports reloads the list from storage.
        deviceAdapter.setOnChangedListener(this::loadDevices);

        listView.setAdapter(deviceAdapter);
        emptyView.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            progressDialog.show();
            selectedDevice = deviceAdapter.getItem(i);
            selectedDevice.setDev_id(currentDevice.getId());
            selectedDevice.setConnected(true);
            notSupported = false;

            if (sessionManager.getBluetoothService() != null) {
                // Disconnects before connecting, so the service drops its current link before
                // trying the new module.
                sessionManager.getBluetoothService().disconnect();
                sessionManager.getBluetoothService().connect(selectedDevice);
            } else {
                bindBluetoothService();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadDevices();
            swipeRefreshLayout.setRefreshing(false);
        });

        loadDevices();
    }

    public void openAddDevices() {
        startActivity(AddBluetoothDevicesActivity_.intent(this).get());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();

        // Unbinds the service only when the current device still has no module, so a module that
        // was just bound keeps its service.
        if(!currentDevice.hasBluetoothControl()) {
            unbindBluetoothService();
        }
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume, so the parent's resume runs with pinRequired already
        // false.
        pinRequired = false;
        super.onResume();
    }

    // ====== Otto Events Handlers ====

    @Subscribe
    public void OnBluetoothControlServiceCreated(BluetoothControlServiceCreated event) {
        // Connects only when a module has been tapped and has not been reported as unsupported.
        if (selectedDevice != null && !notSupported) {
            sessionManager.getBluetoothService().disconnect();
            sessionManager.getBluetoothService().connect(selectedDevice);
        }
    }

    @Subscribe
    public void OnDeviceNotBondedEvent(DeviceNotBonded event) {
        progressDialog.dismiss();
        showSnackbar(getString(R.string.is_device_do_not_bonded));
    }

    @Subscribe
    public void OnNotSupportedDeviceEvent(NotSupportedDevice event) {
        progressDialog.dismiss();
        notSupported = true;
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content(getString(R.string.device_not_supported))
                .positiveText(android.R.string.ok)
                .build();

        dialog.show();
    }

    @Subscribe
    public void onBleReady(BleReady event) {
        progressDialog.dismiss();
        // A ready event with no selection, or after an unsupported report, only closes the dialog.
        if (selectedDevice != null && !notSupported) {
            currentDevice.setBluetoothContext(selectedDevice);
            sessionManager.getDeviceStorage().setBluetoothContext(currentDevice.getId(), selectedDevice);

            // The settings screen receives this result in onActivityResult and refreshes through
            // refreshOnResult.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

}
