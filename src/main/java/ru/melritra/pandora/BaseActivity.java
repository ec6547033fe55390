package ru.melritra.pandora;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.subscriptions.CompositeSubscription;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.ui.PinActivity_;
import ru.melritra.pandora.ui.device.DevicesActivity_;

import unnamed.BusProvider;
import unnamed.DeviceInteractor;
import unnamed.SessionManager;
import unnamed.UserInfo;

/**
 * Base of the app's screens: the injected objects, the extras that the generated subclasses
 * read, the toolbar, the bus and its common events, and the PIN check on return to the app.
 */
public class BaseActivity extends ThemeActivity {

    /**
     * When the app last went to the background; shared by all screens, so moving between them
     * does not count as leaving the app.
     */
    private static long lastPausedAt;

    protected SessionManager sessionManager;

    protected Gson jsonParser;

    protected DeviceInteractor deviceInteractor;

    protected Device currentDevice;

    protected RxPermissions activityHelper;

    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    protected boolean isCreated;

    protected Toolbar toolbar;

    protected int selectedMenuItem;

    protected boolean needExit;

    protected Long deviceId;

    /**
     * Screens opened before log in (register, restore password) set this before onCreate.
     */
    protected boolean useBaseLayout;

    /**
     * Screens that must stay usable while the user is away (pairing, payments) clear this.
     */
    protected boolean pinRequired = true;

    /**
     * The paid-service screens set these before onCreate: the assistance and personal-manager
     * screens while their bundle is not active, the VIP screen likewise, the NAV tariff comparison
     * always.
     */
    protected boolean inactive;

    protected boolean limitedMode;

    protected boolean creating;

    /**
     * The request and subscription steps set these before onCreate.
     */
    protected boolean skipPinCheck;

    protected boolean bootstrapped;

    protected boolean keepAlive;

    protected boolean loginBypassed;

    /**
     * Who is logged in: the buyer of the account's own bundles.
     */
    protected UserInfo currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getAppComponent().inject(this);
        activityHelper = new RxPermissions(this);
        currentDevice = sessionManager.getDeviceStore().getCurrentDevice();
        currentUser = sessionManager.getUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    public void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(!isTaskRoot());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        if (pinRequired && !pinScreen && lastPausedAt > 0
                && SystemClock.elapsedRealtime() - lastPausedAt > PandoraConstants.PIN_TIMEOUT_SEC * 1000L
                && !TextUtils.isEmpty(sessionManager.getSettings().getPinCode())) {
            startActivityForResult(PinActivity_.intent(this).get(), PandoraConstants.PIN_ACTIVITY_REQUEST_CODE);
        }
        lastPausedAt = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        lastPausedAt = SystemClock.elapsedRealtime();
    }

    public void showSnackbar(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Makes the device of DEVICE_ID_EXTRA current when the store has it and fills currentDevice;
     * with no current device it opens the device list instead of this screen.
     */
    public boolean ensureDeviceSelected() {
        if (deviceId != null && sessionManager.getDeviceStore().contains(deviceId)) {
            sessionManager.getDeviceStore().setCurrentDevice(sessionManager.getDeviceStore().getDevice(deviceId));
        }
        currentDevice = sessionManager.getDeviceStore().getCurrentDevice();
        if (currentDevice == null && !isFinishing()) {
            Intent intent = DevicesActivity_.intent(this).get();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(PandoraConstants.NEED_EXIT_EXTRA, true);
            startActivity(intent);
            finish();
        }
        return currentDevice != null;
    }

    /**
     * The Bluetooth alarm client always exists; this announces it, so that screens connect to
     * or scan for the alarm.
     */
    public void bindBluetoothService() {
        BusProvider.getInstance().post(new BluetoothControlServiceCreated());
    }

    public void unbindBluetoothService() {
        sessionManager.getBluetoothService().disconnect();
    }

    /**
     * Called before an error is shown, so a screen can close its progress first.
     */
    public void onErrorPrepared() {
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent event) {
        onErrorPrepared();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(event.getTitle()) ? getString(R.string.error_title) : event.getTitle())
                .setMessage(event.getMessage())
                .setNegativeButton(R.string.close, null);
        if (event.isTryAgain()) {
            builder.setPositiveButton(R.string.try_again, (dialog, which) ->
                    BusProvider.getInstance().post(new NeedTryAgain(event.getInteractorClassName())));
        }
        builder.show();
    }

    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        exitToLogin(false);
    }

    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
    }

    /**
     * Screens that show the device service's data refresh from here.
     */
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
    }

    @Subscribe
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed event) {
    }

    @Subscribe
    public void onSettingsSaved(SettingsSaved event) {
        Toast.makeText(this, R.string.settings_saved, Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved event) {
        Toast.makeText(this, R.string.settings_not_saved, Toast.LENGTH_SHORT).show();
    }

    /**
     * Ends the session and returns to the login screen, closing every other screen.
     */
    public void exitToLogin(boolean needExit) {
        sessionManager.logout();
        Intent intent = LoginActivity_.intent(this).get();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PandoraConstants.NEED_EXIT_EXTRA, needExit);
        startActivity(intent);
        finish();
    }
}
