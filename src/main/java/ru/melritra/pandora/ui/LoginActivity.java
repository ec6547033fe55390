/*
 * Drives the log-in screen. It checks the two fields and stores them as the session's credentials.
 * It then runs a chain of interactors, each started from the previous one's result callback: get a
 * token when the settings hold none, open the session, load the account, then hand over to the
 * device list. A non-cancelable progress dialog stays up across the chain and is dismissed on
 * success or when an error is prepared. A NeedTryAgain event restarts the chain at the step whose
 * interactor it names.
 */
package ru.melritra.pandora.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.otto.Subscribe;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.ui.device.DevicesActivity_;
import ru.melritra.pandora.ui.register.RegisterActivity_;
import ru.melritra.pandora.ui.register.RestorePasswordActivity_;

import unnamed.GetTokenInteractor;
import unnamed.LoadInteractor;
import unnamed.LoadProfileInteractor;
import unnamed.LoginInteractor;

/**
 * The launcher: log in with a login and password, or try the demo account; register and
 * restore a password from here. A log in gets the application token when there is none, opens
 * the session, then loads the user's profile.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Second step of the chain: opens the session with the credentials already stored in the
     * session manager.
     */
    LoginInteractor loginInteractor;

    /**
     * Third step: loads the account; its callback runs onLoggedIn.
     */
    LoadInteractor loadInteractor;

    /**
     * First step, run from login only when the settings hold no token.
     */
    GetTokenInteractor getTokenInteractor;

    /**
     * Bound from the layout in the subclass's onViewChanged, before setupToolbar reads it to
     * prefill the stored login.
     */
    protected EditText loginField;

    protected EditText passwordField;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login screen is where a forgotten PIN leads, so it never asks for one.
        pinRequired = false;
        super.onCreate(savedInstanceState);
        PandoraApplication.getAppComponent().inject(this);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Built here rather than in onCreate because setupToolbar runs only after the subclass has
        // bound the views, and the prefill needs loginField.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_message));
        progressDialog.setCancelable(false);
        loginField.setText(sessionManager.getCredentials().getLogin());
    }

    @Override
    public void onErrorPrepared() {
        // Any error the base class prepares ends the wait, so the form is usable again after a
        // failed step.
        progressDialog.dismiss();
    }

    public void login() {
        // The login is checked first, so with both fields empty only the login field shakes and
        // nothing is sent.
        if (TextUtils.isEmpty(loginField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(loginField);
        } else if (TextUtils.isEmpty(passwordField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(passwordField);
        } else {
            // The interactors are given null, not the typed values, so the credentials go into the
            // session manager before the chain starts.
            sessionManager.getCredentials().setLogin(loginField.getText().toString());
            sessionManager.getCredentials().setPassword(passwordField.getText().toString());
            progressDialog.show();
            // A token already in the settings skips the first step and goes straight to opening
            // the session.
            if (TextUtils.isEmpty(sessionManager.getSettings().getToken())) {
                getTokenInteractor.execute(null, result -> openSession());
            } else {
                openSession();
            }
        }
    }

    public void demoLogin() {
        // Goes through the same checks and chain as a typed log in, so the demo account also
        // overwrites the stored credentials.
        loginField.setText(PandoraConstants.DEMO_LOGIN);
        passwordField.setText(PandoraConstants.DEMO_PASSWORD);
        login();
    }

    private void openSession() {
        // The result itself is unused; only its arrival moves the chain on.
        loginInteractor.execute(null, result -> loadAccount());
    }

    private void loadAccount() {
        loadInteractor.execute(null, result -> onLoggedIn());
    }

    /**
     * The session and account are loaded: the device list takes over, and Back from it leaves the app.
     */
    private void onLoggedIn() {
        progressDialog.dismiss();
        startActivity(DevicesActivity_.intent(this).get().putExtra(DevicesActivity_.NEED_EXIT_EXTRA, true));
        // Without finish, the login screen would stay beneath the device list.
        finish();
    }

    public void openRegister() {
        startActivity(RegisterActivity_.intent(this).get());
    }

    public void openRestorePassword() {
        startActivity(RestorePasswordActivity_.intent(this).get());
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        // The failed step is matched by its interactor's class name. An event naming
        // LoadProfileInteractor resumes at loadAccount, and any other name is ignored and leaves
        // the dialog closed.
        if (event.getInteractorClassName().equals(GetTokenInteractor.class.getName())) {
            progressDialog.show();
            // The token is fetched again even if one is stored, since this step is the one that
            // failed.
            getTokenInteractor.execute(null, result -> openSession());
        } else if (event.getInteractorClassName().equals(LoginInteractor.class.getName())) {
            progressDialog.show();
            openSession();
        } else if (event.getInteractorClassName().equals(LoadProfileInteractor.class.getName())) {
            progressDialog.show();
            loadAccount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three are unsubscribed, including any that never ran, such as the token step when a
        // token was already stored.
        getTokenInteractor.unsubscribe();
        loginInteractor.unsubscribe();
        loadInteractor.unsubscribe();
    }
}
