/*
 * Shows a PIN lock, optionally backed by fingerprint, and closes with RESULT_OK from either b
 * callback. setupLockView runs once the views are bound. It sets the expected length and password
 * from the stored PIN and builds the fingerprint handler when fingerprint is enabled. onCreate
 * prepares the crypto helper and fingerprint manager on API 23 and above. onResume and onPause
 * register and unregister the activity on the bus and start and stop fingerprint listening. Back
 * goes to the login screen instead of the previous one.
 */
package ru.melritra.pandora.ui;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nightonke.lockview.LockView;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.ThemeActivity;

import unnamed.BusProvider;
import unnamed.CryptoHelper;
import unnamed.FingerprintHandler;
import unnamed.SessionManager;

/**
 * Pin view activity
 */
public class PinActivity extends ThemeActivity implements FingerprintHandler.Callback, LockView.OnPasswordInputListener {

    private FingerprintManager fingerprintManager;
    private SessionManager appSettings;
    private FingerprintHandler fingerprintHandler;
    private CryptoHelper cryptoHelper;

    protected ImageView fingerprintIcon;

    protected LockView lockView;

    public void setupLockView() {
        // Setting up LockView
        lockView.setPasswordLength(PandoraApplication.getSessionManager().getSettings().getPinCode().length());
        lockView.setCorrectPassword(PandoraApplication.getSessionManager().getSettings().getPinCode());
        lockView.setTitle(getString(2131821299));
        lockView.setType(com.nightonke.lockview.c.NUMBER, true);
        lockView.setRightButton(getString(2131820731));
        lockView.setOnPasswordInputListener(this);

        // The icon shows and the handler is built only when fingerprint is enabled; onPause and
        // onResume check the same setting before using fingerprintHandler.
        fingerprintIcon.setVisibility(appSettings.getSettings().isFingerprintEnabled() ? View.VISIBLE : View.GONE);
        if (appSettings.getSettings().isFingerprintEnabled()) {
            fingerprintHandler = new FingerprintHandler.Builder(fingerprintManager).build(fingerprintIcon, this);
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void a(String password) {

    }

    @Override
    public void b() {
        // Both b overloads end the activity with RESULT_OK and an empty result intent.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void b(String password) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void c(String password) {

    }

    @Override
    public void onBackPressed() {
        // Launches the login screen with CLEAR_TOP and CLEAR_TASK, so the existing task is wiped,
        // and marks it with NEED_EXIT_EXTRA set to true.
        Intent loginIntent = LoginActivity_.intent(this).get();
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Clearing the task takes effect only with a new task.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra("ru.melritra.pandorattc.NEED_EXIT_EXTRA", true);
        startActivity(loginIntent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it already holds true while the parent's onCreate runs.
        pinScreen = true;

        super.onCreate(savedInstanceState);

        appSettings = PandoraApplication.getSessionManager();

        // Below API 23 fingerprintManager stays null and cryptoHelper unset. onResume tests the
        // version and onPause tests fingerprintManager for null before touching them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cryptoHelper = new CryptoHelper();
            fingerprintManager = getSystemService(FingerprintManager.class);
            cryptoHelper.init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with register in onResume, so the activity receives bus events only while resumed.
        BusProvider.getInstance().unregister(this);

        if (appSettings.getSettings().isFingerprintEnabled() && (fingerprintManager != null && fingerprintManager.isHardwareDetected())) {
            fingerprintHandler.stopListening();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        BusProvider.getInstance().register(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (appSettings.getSettings().isFingerprintEnabled()) {
                // Listening starts only when the cipher initialises; the cipher goes to the
                // handler wrapped in a CryptoObject.
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && cryptoHelper.initCipher()) {
                    fingerprintHandler.startListening(new FingerprintManager.CryptoObject(cryptoHelper.getCipher()));
                }
            }
        }
    }
}
