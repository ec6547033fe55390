/*
 * Registration form screen. Submitting checks the fields in a fixed order and shakes only the
 * first one that fails. Once all checks pass, it shows a blocking progress dialog, fetches a token
 * if none is stored, and then runs the register interactor. On success the dialog is dismissed,
 * the success screen is opened and this screen finishes. A NeedTryAgain event for
 * RegisterInteractor repeats the request using the current field values. The dialog is built in
 * setupToolbar, so it must run before submitForm, onPause or onErrorPrepared touch the dialog.
 */
package ru.melritra.pandora.ui.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.user.RegisterParam;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;

import unnamed.GetTokenInteractor;
import unnamed.RegisterInteractor;
import com.squareup.otto.Subscribe;

public class RegisterActivity extends BaseActivity {

    GetTokenInteractor tokenInteractor;

    RegisterInteractor registerInteractor;

    /**
     * The form fields start null and are assigned by RegisterActivity_.onViewChanged; submitForm
     * and register read all of them.
     */
    protected EditText emailField;

    protected EditText passwordField;

    protected EditText confirmPasswordField;

    protected EditText phoneField;

    protected EditText nameField;

    protected EditText lastNameField;

    private ProgressDialog progressDialog;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // The dialog is created here, not in onCreate, because setupToolbar runs from onViewChanged
        // once the layout exists. Every later show or dismiss depends on this having run.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_message));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onErrorPrepared() {
        // The dialog cannot be cancelled by the user, so this dismissal is what frees the screen
        // after a failed request.
        progressDialog.dismiss();
    }

    public void closeScreen() {
        finish();
    }

    public void submitForm() {
        // Only one branch runs per tap. For example, an empty password with a valid email shakes
        // just passwordField, and the later checks are not reached. lastNameField is never
        // checked, so an empty last name is sent as an empty string.
        if (TextUtils.isEmpty(emailField.getText().toString()) || !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
            YoYo.with(Techniques.Shake).playOn(emailField);
        } else if (TextUtils.isEmpty(passwordField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(passwordField);
        } else if (TextUtils.isEmpty(confirmPasswordField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(confirmPasswordField);
        } else if (!confirmPasswordField.getText().toString().equals(passwordField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(passwordField);
            YoYo.with(Techniques.Shake).playOn(confirmPasswordField);
        } else if (TextUtils.isEmpty(phoneField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(phoneField);
        } else if (TextUtils.isEmpty(nameField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(nameField);
        } else {
            // The dialog is shown before the branch, so it also covers the token request.
            progressDialog.show();
            // Without a stored token one has to be obtained before registering
            if (TextUtils.isEmpty(sessionManager.getSettings().getToken())) {
                // The token result is not read. Registration only starts once this callback fires.
                tokenInteractor.execute(null, result -> {
                    register();
                });
            } else {
                register();
            }
        }
    }

    public void register() {
        // The arguments go in the order name, phone, last name, email, password, which must match
        // the RegisterParam constructor.
        registerInteractor.execute(new RegisterParam(nameField.getText().toString(), phoneField.getText().toString(), lastNameField.getText().toString(), emailField.getText().toString(), passwordField.getText().toString()), result -> {
            onRegisterSuccess();
        });
    }

    public void onRegisterSuccess() {
        // The dialog is dismissed before finish so it is not left attached to a closing window.
        progressDialog.dismiss();
        startActivity(RegisterSuccessActivity_.intent(this).get());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This flag is set before super.onCreate, so it already holds during BaseActivity's
        // onCreate.
        useBaseLayout = true;
        super.onCreate(savedInstanceState);
        PandoraApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both interactors are unsubscribed even when only one of them ran.
        tokenInteractor.unsubscribe();
        registerInteractor.unsubscribe();
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        // Events whose fully qualified name differs are ignored. The fields are read again here,
        // so edits made after a failure are what gets sent. The token is not fetched again on
        // retry.
        if (event.getInteractorClassName().equals(RegisterInteractor.class.getName())) {
            progressDialog.show();
            registerInteractor.execute(new RegisterParam(nameField.getText().toString(), phoneField.getText().toString(),
                    lastNameField.getText().toString(), emailField.getText().toString(), passwordField.getText().toString()), result -> {
                onRegisterSuccess();
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is hidden on pause, but the request keeps going. onRegisterSuccess still
        // dismisses the dialog and moves on when it completes.
        progressDialog.dismiss();
    }
}
