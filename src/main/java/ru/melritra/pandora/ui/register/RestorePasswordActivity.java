/*
 * Password reset screen. It prefills the email field with the stored login and checks that the
 * entered value looks like an email address, shaking the field if not. A valid address shows a
 * blocking dialog and is passed to the injected request; its callback dismisses the dialog and
 * closes the screen. A NeedTryAgain event naming BaseResultRequest resends the current field
 * value.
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
import ru.melritra.pandora.otto.events.global.NeedTryAgain;

import unnamed.BaseResultRequest;
import com.squareup.otto.Subscribe;

public class RestorePasswordActivity extends BaseActivity {

    /**
     * It is called with the email string and a result callback, and unsubscribed in onDestroy.
     */
    BaseResultRequest passwordInteractor;

    protected EditText emailField;

    private ProgressDialog progressDialog;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_message));
        progressDialog.setCancelable(false);
        // Prefills the stored login. emailField must already be bound, which holds because
        // setupToolbar runs at the end of onViewChanged.
        emailField.setText(sessionManager.getCredentials().getLogin());
    }

    @Override
    public void onErrorPrepared() {
        // The dialog is not cancellable, so this is what unblocks the screen after a failure.
        progressDialog.dismiss();
    }

    public void closeScreen() {
        finish();
    }

    public void sendReset() {
        // An empty field and one that does not match Patterns.EMAIL_ADDRESS are both rejected with
        // the same shake.
        if (TextUtils.isEmpty(emailField.getText().toString()) || !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()){
            YoYo.with(Techniques.Shake).playOn(emailField);
        } else {
            progressDialog.show();
            // The callback ignores the result and only dismisses the dialog and finishes.
            passwordInteractor.execute(emailField.getText().toString(), result -> {
                onResetDone();
            });
        }
    }

    public void onResetDone() {
        progressDialog.dismiss();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useBaseLayout = true;
        super.onCreate(savedInstanceState);
        PandoraApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        passwordInteractor.unsubscribe();
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        // The event must name BaseResultRequest's fully qualified class; events for other
        // interactors are ignored.
        if (event.getInteractorClassName().equals(BaseResultRequest.class.getName())) {
            progressDialog.show();
            passwordInteractor.execute(emailField.getText().toString(), result -> {
                onResetDone();
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the dialog is hidden on pause. A pending request can still reach onResetDone
        // afterwards.
        progressDialog.dismiss();
    }
}
