package ru.melritra.pandora;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;

import ru.melritra.pandora.model.domains.types.AlarmSettings;
import ru.melritra.pandora.otto.events.bt.PCBaseReadySaveSettingsResponse;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.settings.CurrentUser;

import unnamed.BluetoothCommand;
import unnamed.BusProvider;
import unnamed.DeviceSettingsInteractor;
import unnamed.SaveSettingsInteractor;

/**
 * Base of a device's settings screens. Once the views are bound (setupToolbar) it takes the current
 * device's settings that the session keeps, or loads them from the server, and hands them to
 * loadSettings to show. The Save item calls saveSettings: a screen copies what it shows into
 * settings, then calls it here, which sends them to the server; while the device's Bluetooth alarm
 * is connected, once the alarm says that it is ready to take them.
 */
public class BaseSettingsActivity extends BaseActivity {

    /**
     * The current device's settings, the same object that the session's settings storage holds.
     */
    protected AlarmSettings settings;

    /**
     * Set by a screen that must show what the device holds now: it loads them even when the session
     * keeps a copy.
     */
    protected boolean requireDeviceSettings;

    private final DeviceSettingsInteractor settingsInteractor = new DeviceSettingsInteractor();
    private final SaveSettingsInteractor saveInteractor = new SaveSettingsInteractor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable saveTimeout = () -> BusProvider.getInstance().post(new SettingsNotSaved());
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        handler.removeCallbacks(saveTimeout);
        settingsInteractor.unsubscribe();
        saveInteractor.unsubscribe();
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        if (!ensureDeviceSelected()) return;
        settings = sessionManager.getSettingsStorage().getSettingsMap().get(currentDevice.getId());
        if (settings != null && !requireDeviceSettings) {
            loadSettings();
            return;
        }
        progressDialog.show();
        settingsInteractor.execute(currentDevice.getId());
    }

    /**
     * Shows settings; runs each time they are loaded.
     */
    protected void loadSettings() {
    }

    /**
     * Sends settings to the server; with the Bluetooth alarm connected, first the PC base command,
     * and the settings once the alarm answers it (within SETTINGS_TIMEOUT_SEC). SettingsSaved or
     * SettingsNotSaved follows.
     */
    protected void saveSettings() {
        progressDialog.show();
        sessionManager.getSettingsStorage().getSettingsMap().put(currentDevice.getId(), settings);
        if (CurrentUser.isBluetoothConnected()) {
            sessionManager.getBluetoothService().send(new BluetoothCommand((byte) PandoraConstants.ProtocolConstants.PC_BASE_COMMAND_CODE));
            handler.postDelayed(saveTimeout, PandoraConstants.SETTINGS_TIMEOUT_SEC * 1000L);
        } else {
            saveInteractor.execute(currentDevice.getId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Save does nothing until the settings are loaded.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (settings != null) saveSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onErrorPrepared() {
        progressDialog.dismiss();
    }

    /**
     * Settings of other devices are only kept.
     */
    @Subscribe
    public void onDevicesSettingsReceived(DevicesSettingsReceived event) {
        sessionManager.getSettingsStorage().getSettingsMap().putAll(event.getSettings());
        if (currentDevice == null || !event.getSettings().containsKey(currentDevice.getId())) return;
        progressDialog.dismiss();
        settings = event.getSettings().get(currentDevice.getId());
        loadSettings();
    }

    @Subscribe
    public void onPCBaseReadySaveSettingsResponse(PCBaseReadySaveSettingsResponse event) {
        handler.removeCallbacks(saveTimeout);
        saveInteractor.execute(currentDevice.getId());
    }

    @Subscribe
    @Override
    public void onSettingsSaved(SettingsSaved event) {
        progressDialog.dismiss();
        super.onSettingsSaved(event);
    }

    /**
     * The session forgets the unsaved settings, so that they are loaded from the device again.
     */
    @Subscribe
    @Override
    public void onSettingsNotSaved(SettingsNotSaved event) {
        progressDialog.dismiss();
        sessionManager.getSettingsStorage().getSettingsMap().remove(currentDevice.getId());
        super.onSettingsNotSaved(event);
    }
}
