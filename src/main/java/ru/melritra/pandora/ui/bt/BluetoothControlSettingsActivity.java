/*
 * Runs the settings screen for a device's Bluetooth control module: it shows the bound module with
 * its mode and manufacture data, lets the user pick, unbind or forget the module and edit its
 * beacon id, and flashes firmware. While the screen is alive, refreshRunnable reposts itself every
 * 5 seconds and sends mode and manufacture-data requests. The answers arrive as Otto events that
 * fill the labels and store modelCheck, which checkFirmwareUpdate later hands to the update
 * checker. A firmware update runs checkFirmwareUpdate, then downloadFirmware, then flashFirmware.
 * flashFirmware stops polling, splits the file into fragments held by the Bluetooth service and
 * starts sending, and OnFragmentSentResponse closes the progress and restarts polling. With
 * onlyUpdateFirmware set, back, up and the menu are off, and the screen finishes once the device
 * leaves loader mode or disconnects.
 */
package ru.melritra.pandora.ui.bt;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.io.FileInputStream;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.inject.Inject;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.BleDeviceMode;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.bt.FragmentSentResponse;
import ru.melritra.pandora.otto.events.bt.ManufactureDataResponse;
import ru.melritra.pandora.ui.device.DevicesActivity_;

import rx.schedulers.Schedulers;

import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.ByteUtils;
import unnamed.StringFormatter;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.FirmwareService;
import unnamed.PermissionChecker;
import timber.log.Timber;
import unnamed.UpdateChecker;
import unnamed.BleOperatingMode;
import okio.BufferedSink;
import unnamed.ConnectionType;
import unnamed.ManufactureDataRequest;
import unnamed.ModeRequest;
import okio.Okio;
import com.squareup.otto.Subscribe;
import rx.Observable;
import unnamed.ThemeType;
import rx.Subscriber;
import unnamed.LocationChecker;

public class BluetoothControlSettingsActivity extends BaseActivity {


    /**
     * The view fields are package-private so the subclass BluetoothControlSettingsActivity_ can
     * assign them in onViewChanged; they stay null until the layout has been set.
     */
    TextView bluetoothName;

    TextView modeLabel;

    /**
     * Shown only when a module is bound and the device is not Bluetooth-only, so a Bluetooth-only
     * device can never be unbound here.
     */
    TextView unbindButton;

    SwitchCompat controlSwitch;

    SwitchCompat addressSwitch;

    TextView modelText;

    TextView serialText;

    TextView firmwareText;

    /**
     * Visible only while the device reports LOADER mode, and hidden for the whole time a flash is
     * running.
     */
    TextView updateButton;

    /**
     * Hidden in firmware-only mode, so only the device information and the update button remain.
     */
    LinearLayout controlLayout;

    /**
     * Shared by the firmware check and the download; built in onCreate, so it must not be used
     * before that.
     */
    private ProgressDialog progressDialog;
    /**
     * Determinate progress whose maximum is the number of fragments; it is only set once
     * flashFirmware has parsed a file.
     */
    private MaterialDialog updateDialog;
    /**
     * Taken from the latest ManufactureDataResponse and passed unchanged to checkFirmware, so it
     * is still null if the update is checked before the first response arrives.
     */
    private String modelCheck;

    /**
     * Filled from the intent extra by the subclass's loadExtras, which runs before setupToolbar
     * reads it.
     */
    boolean onlyUpdateFirmware = false;

    /**
     * Created while the activity is constructed on the main thread, so refreshRunnable and its
     * requests run on the main thread.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            // poll the connected device every 5 seconds
            if (sessionManager.getBluetoothService() != null && sessionManager.getBluetoothService().isConnected()) {
                sessionManager.getBluetoothService().send(new ModeRequest());
                sessionManager.getBluetoothService().send(new ManufactureDataRequest());
            }

            // Rescheduled even when nothing is connected, so polling picks up on its own once a
            // link exists. Only removeCallbacks in flashFirmware and onDestroy stops the chain.
            handler.postDelayed(refreshRunnable, 5000);
        }
    };

    @Inject
    UpdateChecker updateChecker;

    @Inject
    FirmwareService firmwareDownloader;

    /**
     * Polling stops first so no mode or manufacture-data request is sent alongside the firmware
     * fragments. It is restarted on failure here or by OnFragmentSentResponse.
     */
    private void flashFirmware(File file) {
        updateButton.setVisibility(View.GONE);
        handler.removeCallbacks(refreshRunnable);

        // The fragment list lives in the service, so it is cleared here to keep leftovers from an
        // earlier attempt from being sent again.
        sessionManager.getBluetoothService().getFragments().clear();

        try {
            byte[] data = ByteUtils.readBytes(new FileInputStream(file));

            // skip the 24-byte header and the 4-byte trailer; the rest is length-prefixed fragments
            byte[] raw = Arrays.copyOfRange(data, 24, data.length - 4);

            int position = 0;
            while (position < raw.length) {
                // Each fragment is a 2-byte size followed by that many bytes. For example, size 3
                // with three bytes and then size 1 with one byte gives two fragments, with
                // position moving 0, 2, 5, 7, 8.
                short fragmentSize = ByteUtils.toShort(ByteUtils.subArray(raw, position, 2));
                position += 2;

                byte[] fragment = ByteUtils.subArray(raw, position, fragmentSize);
                position += fragmentSize;

                sessionManager.getBluetoothService().getFragments().add(fragment);
            }

            // Not cancelable, so it stays on screen until OnFragmentSentResponse dismisses it.
            updateDialog = new MaterialDialog.Builder(this)
                    .content(R.string.updating_firmware)
                    .progress(false, sessionManager.getBluetoothService().getFragments().size(), true)
                    .progressPercentFormat(NumberFormat.getPercentInstance())
                    .cancelable(false)
                    .show();

            // Hands the collected fragments to the service. The screen then waits for
            // FragmentSentResponse to close the dialog and restore the button and polling.
            sessionManager.getBluetoothService().sendFragments();

        } catch (Exception ex) {
            Timber.e(ex, null);
            // Nothing was sent: the update can be tried again.
            updateButton.setVisibility(View.VISIBLE);
            handler.post(refreshRunnable);
        }

    }

    /**
     * Both outcomes show the update button again and restart polling, which undoes what
     * flashFirmware changed. Only a loaded result also shows the success dialog.
     */
    @Subscribe
    public void OnFragmentSentResponse(FragmentSentResponse event) {

        if (event.isLoaded()) {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }

            updateButton.setVisibility(View.VISIBLE);
            handler.post(refreshRunnable);

            new MaterialDialog.Builder(this)
                    .title(R.string.update_firmware)
                    .content(R.string.firmware_was_update)
                    .positiveText(android.R.string.ok)
                    .show();

        } else {

            updateDialog.dismiss();

            updateButton.setVisibility(View.VISIBLE);
            handler.post(refreshRunnable);
        }
    }

    /**
     * Downloads on the io scheduler and streams the body into a file under the app's files
     * directory. The file is delivered on the main thread, where the user confirms before
     * flashFirmware runs.
     */
    private void downloadFirmware(String url) {
        progressDialog.show();

        Observable<File> obs = firmwareDownloader.download(url).flatMap(
                response -> Observable.create(emitter -> {
                    try {
                        // Keeps the last path segment as the file name; for example, "a/b/fw.bin"
                        // gives "fw.bin", and a download of the same name overwrites the earlier
                        // file.
                        String name = url.substring(url.lastIndexOf('/') + 1);
                        // Kept in the app's own files, where no other app can replace it before it is flashed.
                        File file = new File(
                                new File(getFilesDir(),
                                        Environment.DIRECTORY_DOWNLOADS)
                                        .getAbsoluteFile(), name);
                        // Creates the downloads folder inside the files directory on first use;
                        // when the folder already exists, nothing changes.
                        file.getParentFile().mkdirs();
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        // The sink is closed in finally, so the file handle is released even when
                        // the copy fails. That failure then reaches onError through the outer
                        // catch.
                        try {
                            sink.writeAll(response.body().source());
                        } finally {
                            sink.close();
                        }

                        emitter.onNext(file);
                        emitter.onCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                }));

        // subscribeOn keeps the network and disk work off the main thread, and observeOn brings
        // the file back to the main thread so dialogs can be built.
        subscriptions.add(
                obs.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<File>() {
                            @Override
                            public void onNext(File file) {
                                String messageText = "File downloaded to " + file.getAbsolutePath();
                                // Positive flashes the file that was just downloaded. Negative
                                // only closes the dialog and leaves the file on disk.
                                new MaterialDialog.Builder(BluetoothControlSettingsActivity.this)
                                        .title(R.string.update_firmware)
                                        .content(R.string.downloading_firmware)
                                        .positiveText(R.string.ok)
                                        .negativeText(android.R.string.cancel)
                                        .onNegative((dialog, which) -> dialog.dismiss())
                                        .onPositive((dialog, which) -> flashFirmware(file))
                                        .show();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error only closes the progress dialog; the user sees no
                                // message and can start the check again.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onCompleted() {
                                progressDialog.dismiss();
                            }
                        })
        );
    }

    /**
     * Asks for location and Bluetooth permissions. It is called from setupToolbar after the
     * location and permission checks pass, and again after returning from the device picker.
     */
    private void requestPermissions() {
        activityHelper.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    // the result is not used
                });
    }

    /**
     * Brings the module name, unbind button, control switch and address switch in line with the
     * current device and the saved Bluetooth settings.
     */
    private void refreshState() {
        try {
            bluetoothName.setText(currentDevice.hasBluetoothControl()
                    ? currentDevice.getBluetoothContext().getName()
                    : getString(R.string.bluetooth_module_not_founded));

            unbindButton.setVisibility(currentDevice.hasBluetoothControl()
                    && !currentDevice.isOnlyBluetoothControl() ? View.VISIBLE : View.GONE);

            controlSwitch.setChecked(sessionManager.getBluetoothSettings().isControlEnabled());


            ConstraintLayout layout = (ConstraintLayout) addressSwitch.getParent();
            // The row holding the address switch is hidden when the device has no module.
            layout.setVisibility(( !currentDevice.hasBluetoothControl())
                    ? View.GONE : View.VISIBLE);


            // The switch is set only when both addresses are present; otherwise it keeps its
            // previous state. For example, device "A" and saved "A" check it, while saved "B"
            // clears it.
            if(!TextUtils.isEmpty(currentDevice.getBluetoothAddress()) &&
                    !TextUtils.isEmpty(sessionManager.getBluetoothSettings().getAddress())) {


                addressSwitch.setChecked(
                        currentDevice.getBluetoothAddress().equals(
                                sessionManager.getBluetoothSettings().getAddress()));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Called with the device picker's result; resultCode and data are ignored, and the screen
     * always refreshes and asks for permissions again.
     */
    public void refreshOnResult(int result, Intent data) {
        refreshState();
        requestPermissions();
    }

    /**
     * Runs after the subclass has bound the views, because every step below touches them or
     * currentDevice.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();

        if (onlyUpdateFirmware) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        controlLayout.setVisibility(onlyUpdateFirmware ? View.GONE : View.VISIBLE);

        if (LocationChecker.check(this)) {
            if (PermissionChecker.check(this)) {
                requestPermissions();
            }
        }

        // Binds the service; once OnBluetoothControlServiceCreated arrives, it connects to the
        // device's module.
        bindBluetoothService();
        handler.post(refreshRunnable);

        bluetoothName.setVisibility(onlyUpdateFirmware || currentDevice.isOnlyBluetoothControl()
                ? View.GONE : View.VISIBLE);
        refreshState();
    }

    /**
     * A Bluetooth-only device cannot change modules. For other devices, the picker's result
     * returns through onActivityResult to refreshOnResult.
     */
    public void openDevicePicker() {
        if (currentDevice.isOnlyBluetoothControl()) {
            return;
        }

        Intent intent = BluetoothDevicesActivity_.intent(this).get();
        startActivityForResult(intent, PandoraConstants.BLE_DEVICES_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Drops the link only when the service is connected to a context whose dev_id equals this
     * device's id, so another device's link stays up. After that it removes the context from
     * memory and storage and resets the connection type to AUTO.
     */
    public void unbindDevice() {

        if (sessionManager.getBluetoothService() != null) {

            if (sessionManager.getBluetoothService().getDeviceContext() != null
                    && sessionManager.getBluetoothService().getDeviceContext().getDev_id() == currentDevice.getId()) {

                sessionManager.getBluetoothService().disconnect();
            }
        }

        currentDevice.setBluetoothContext(null);
        sessionManager.getDeviceStorage().removeBluetoothContext(currentDevice.getId());

        sessionManager.getDeviceStorage().setConnectionType(currentDevice.getId(), ConnectionType.AUTO);
        refreshState();
    }

    /**
     * The result dialog shows the offered version, and OK downloads from the result's URL. An
     * error just closes the progress dialog.
     */
    public void checkFirmwareUpdate() {
        progressDialog.show();
        updateChecker.checkFirmware(modelCheck,
                result -> {
                    progressDialog.dismiss();

                    new MaterialDialog.Builder(this)
                        .title(R.string.update_firmware)
                            .content(String.format(getString(R.string.firmware_version), result.getVersion()))
                            .positiveText(R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .onNegative((d, c) -> d.dismiss())
                            .onPositive((d, c) -> downloadFirmware(result.getUrl()))
                            .show();
                    }, error -> progressDialog.dismiss());
    }

    /**
     * Does nothing unless the module is connected. After confirmation it forgets the module in the
     * service and removes the stored module by address, then restarts the device list with the
     * task cleared, which closes this screen and its back stack.
     */
    void forgetDevice() {

        if (!currentDevice.getBluetoothContext().isConnected()) {
            return;
        }

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content(getString(R.string.is_forget_device))
                .positiveText(R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((d, c) -> {
                    if (sessionManager.getBluetoothService() != null) {
                        sessionManager.getBluetoothService().forget();
                    }
                    // Device ids of zero or below skip the connection-type reset, but the module
                    // is still removed.
                    if (currentDevice.getId() > 0) {
                        sessionManager.getDeviceStorage().setConnectionType(currentDevice.getId(), ConnectionType.AUTO);
                    }
                    sessionManager.getDeviceStorage().removeBluetoothDevice(currentDevice.getBluetoothContext().getAddress());


                    Intent intent = DevicesActivity_.intent(this).get();
                    intent.putExtra("ru.melritra.pandorattc.NEED_EXIT_EXTRA", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                })
                .build();

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // In firmware-only mode back is ignored; the screen leaves only through finish in
        // OnGetModeResponse or OnBleDisconnected.
        if (onlyUpdateFirmware) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * The beacon id is stored per module address. The dialog opens with the stored value, and OK
     * saves the text as typed, including an empty string.
     */
    void editAddress() {

        if (!currentDevice.getBluetoothContext().isConnected()) {
            return;
        }
        String beacon = sessionManager.getDeviceStorage()
                .getBeaconId(currentDevice.getBluetoothContext().getAddress());

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.change_beacon_id)
                .customView(R.layout.editable_dialog_layout, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((d, c) -> {
                    EditText editText = d.getCustomView().findViewById(R.id.edit);
                    sessionManager.getDeviceStorage().setBeaconId(currentDevice.getBluetoothContext().getAddress(),
                            editText.getText().toString());
                    refreshState();
                })
                .build();

        // The field is filled after build and before show, so the dialog opens with the stored
        // value already in place.
        EditText editText = dialog.getView().findViewById(R.id.edit);
        editText.setText(beacon);

        dialog.show();
    }

    /**
     * Runs from onDestroy. With the address switch on, it stores this device's address. With it
     * off, it clears the stored address only when that address is this device's, so device "A"
     * with stored "B" keeps "B".
     */
    void saveSettings() {

        sessionManager.getBluetoothSettings().setControlEnabled(controlSwitch.isChecked());

        if(addressSwitch.isChecked()) {
            sessionManager.getBluetoothSettings().setAddress(currentDevice.getBluetoothAddress());
        } else {
            if(!TextUtils.isEmpty(currentDevice.getBluetoothAddress()) &&
                    !TextUtils.isEmpty(sessionManager.getBluetoothSettings().getAddress())) {


                if (currentDevice.getBluetoothAddress().equals(
                        sessionManager.getBluetoothSettings().getAddress())) {

                    sessionManager.getBluetoothSettings().setAddress(null);
                }
            }
        }


        // Settings changes are written only here, so switch changes persist only once the screen
        // is destroyed.
        sessionManager.getBluetoothSettings().save();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes right after the parent's onCreate and before updateChecker or
        // firmwareDownloader is used.
        PandoraApplication.getAppComponent().inject(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.connecting_to_bt));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no menu in firmware-only mode, which removes the change-address
        // and forget actions.
        if (onlyUpdateFirmware) {
            return false;
        }

        MenuInflater menuInflater = getMenuInflater();
        // The menu resource follows the app theme: one file for LIGHT and the other for every
        // other theme.
        menuInflater.inflate(sessionManager.getAppSettings().getTheme() == ThemeType.LIGHT
                ? R.menu.settings_bt : R.menu.settings_bt_dark, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Saves the settings, then unbinds the service only when storage has no active Bluetooth
        // device and the current device is not connected over Bluetooth. It also stops polling and
        // disposes the update checker.
        super.onDestroy();

        saveSettings();

        if (!sessionManager.getDeviceStorage().hasActiveBluetoothDevice() && currentDevice != null && !currentDevice.isBluetoothConnected()) {
            unbindBluetoothService();
        }



        handler.removeCallbacks(refreshRunnable);

        updateChecker.dispose();
    }

    // === Otto Events ===

    @Subscribe
    public void OnGetModeResponse(BleDeviceMode mode) {
        // The update button is offered only while the device reports LOADER mode.
        boolean isLoader = mode.getMode() == BleOperatingMode.LOADER;

        // The resource name is built from a pattern that puts the mode's numeric code in place of
        // %d.
        modeLabel.setText(StringFormatter.format("bt_device_mode_%d_label",
                new Object[]{mode.getMode().getCode()}, getApplicationContext()));
        updateButton.setVisibility(isLoader ? View.VISIBLE : View.GONE);

        // In firmware-only mode, the screen closes as soon as the device reports a mode other than
        // LOADER.
        if(!isLoader && onlyUpdateFirmware) {
            finish();
        }
    }

    @Subscribe
    public void OnGetManufactureDataResponse(ManufactureDataResponse response) {
        modelText.setText(response.getModel());
        serialText.setText(response.getSerialNumber());
        firmwareText.setText(response.getFirmware());
        // Kept for checkFirmwareUpdate, which sends it to the update checker.
        modelCheck = response.getModelCheck();
    }

    @Subscribe
    public void OnBluetoothControlServiceCreated(BluetoothControlServiceCreated event) {

        // Connects only when the current device exists and has a bound module; otherwise the new
        // service stays idle.
        if (sessionManager.getBluetoothService() != null && currentDevice != null
                && currentDevice.hasBluetoothControl()) {
            sessionManager.getBluetoothService().connect(currentDevice.getBluetoothContext());
        }
    }

    @Subscribe
    public void OnBleDisconnected(BleDisconnected event) {
        // Outside firmware-only mode, a disconnect leaves the screen open; polling keeps running
        // and waits for a new link.
        if(onlyUpdateFirmware) {
            finish();
        }
    }
}
