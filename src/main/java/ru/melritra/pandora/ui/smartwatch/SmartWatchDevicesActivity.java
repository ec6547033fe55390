/*
 * Lists smart watches found by a Bluetooth LE scan and connects to the one the user taps,
 * finishing with RESULT_OK once the watch reports ready. onCreate builds the adapter and progress
 * dialog, and setupToolbar, which runs after the views are bound, attaches the list and starts
 * scanning. Bus events then drive the flow: scan results add rows, and the ready, not-bonded,
 * not-supported and descriptor-write-error events each dismiss the progress dialog. The smart
 * watch service is read from sessionManager on each use, and every call to it is skipped when it
 * is null.
 */
package ru.melritra.pandora.ui.smartwatch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.bt.DescriptorWriteError;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;
import ru.melritra.pandora.otto.events.bt.SmartWatchReady;
import ru.melritra.pandora.R;

import unnamed.BluetoothDevicesAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

public class SmartWatchDevicesActivity extends BaseActivity {

    protected ListView listView;
    protected TextView emptyView;

    private BluetoothDevicesAdapter deviceAdapter;
    /**
     * Set on a list tap. OnDeviceReadyEvent finishes only when this is non-null, so a ready event
     * that arrives before any tap leaves the activity open.
     */
    private DeviceBluetoothContext selectedDevice;
    private ProgressDialog progressDialog;

    @Subscribe
    public void OnDescriptorWriteError(DescriptorWriteError errorEvent) {
        progressDialog.dismiss();
        new MaterialDialog.Builder(this)
                .content(errorEvent.getMessage())
                .positiveText(android.R.string.ok)
                .build()
                .show();
    }

    @Subscribe
    public void OnDeviceNotBondedEvent(DeviceNotBonded deviceNotBondedEvent) {
        progressDialog.dismiss();
        // The activity stays open after this, so the user can tap another row and connect again.
        showSnackbar(getString(2131820846));
    }

    @Subscribe
    public void OnDeviceReadyEvent(SmartWatchReady readyEvent) {
        progressDialog.dismiss();
        if (selectedDevice != null) {
            // The result intent is empty, so the caller receives only RESULT_OK and not the chosen
            // device.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Subscribe
    public void OnLeScanEvent(LeScan leScan) {
        // Deduplicates by address. For example, with rows A and B listed, a second LeScan for B
        // sets found and nothing changes, while a scan for C is appended as the third row.
        boolean found = false;
        for (int i = 0; i < deviceAdapter.getCount(); i++) {
            if (deviceAdapter.getItem(i).getAddress().equals(leScan.getDevice().getAddress())) {
                found = true;
            }
        }
        if (!found) {
            deviceAdapter.add(leScan.getDevice());
            deviceAdapter.notifyDataSetChanged();
            // Hides the empty placeholder once the first device is listed. Only setupToolbar shows
            // it again.
            emptyView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void OnNotSupportedDeviceEvent(NotSupportedDevice notSupportedDeviceEvent) {
        progressDialog.dismiss();
        new MaterialDialog.Builder(this)
                .content(getString(R.string.bt_not_supported))
                .positiveText(android.R.string.ok)
                .build()
                .show();
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        listView.setAdapter(deviceAdapter);
        // Starts out visible because the adapter is empty until the first LeScan event arrives.
        emptyView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            selectedDevice = deviceAdapter.getItem(position);
            // Stays up until one of the ready, not-bonded, not-supported or descriptor-error
            // handlers dismisses it. If the user cancels it instead, the cancel listener set in
            // onCreate calls cancelConnect.
            progressDialog.show();
            if (sessionManager.getSmartWatchService() != null) {
                sessionManager.getSmartWatchService().connect(selectedDevice.getAddress());
            }
        });

        // This is the only place a scan starts. If the service is null at this point, no scan runs
        // and the list stays empty.
        if (sessionManager.getSmartWatchService() != null) {
            sessionManager.getSmartWatchService().startScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceAdapter = new BluetoothDevicesAdapter(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131820699));
        progressDialog.setOnCancelListener(dialog -> {
            if (sessionManager.getSmartWatchService() != null) {
                sessionManager.getSmartWatchService().cancelConnect();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the scan that setupToolbar started.
        if (sessionManager.getSmartWatchService() != null) {
            sessionManager.getSmartWatchService().stopScan();
        }

        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume, so the flag is already false while the base onResume
        // runs.
        pinRequired = false;
        super.onResume();
    }

}
