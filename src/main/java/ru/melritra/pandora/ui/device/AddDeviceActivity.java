/*
 * Lets a user add a device by serial, phone and password. addDevice shakes the first empty field,
 * or else runs the add-device interactor: a true result opens the transfer screen with request
 * code 50, and a false one returns RESULT_OK and closes. A RESULT_OK from that screen, passed in
 * through onTransferResult, runs the transfer interactor behind a non-cancelable progress dialog.
 * A NeedTryAgain event re-runs whichever of the two interactors it names, using the current field
 * text.
 */
package ru.melritra.pandora.ui.device;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.interactor.impl.params.common.TransferParam;
import ru.melritra.pandora.interactor.impl.params.device.AddDeviceParam;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.ui.bt.BluetoothDevicesActivity_;
import ru.melritra.pandora.ui.register.TransferToProPonActivity_;

import com.squareup.otto.Subscribe;
import unnamed.AddDeviceInteractor;
import unnamed.TransferInteractor;

public class AddDeviceActivity
        extends BaseActivity {

    /**
     * These are assigned by the subclass's view binding after setContentView and stay null until
     * then, so addDevice and the retries rely on the layout having been set.
     */
    protected EditText serialInput;
    protected EditText phoneInput;
    protected EditText passwordInput;

    AddDeviceInteractor addDeviceInteractor;
    TransferInteractor transferInteractor;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        // Fills the interactor fields from the application component before any view exists, since
        // onDestroy and the click handlers use them.
        PandoraApplication.getAppComponent().inject(this);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // The dialog is built here rather than in onCreate, so onPause, onErrorPrepared and
        // onTransferFailed depend on setupToolbar having run first.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821374));
        progressDialog.setCancelable(false);

        // When no devices are stored, a hint snackbar is shown each time the toolbar is set up.
        if (sessionManager.getDeviceStore().getDevices().size() == 0) {
            showSnackbar(getString(2131821181));
        }
    }

    public void closeScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        transferInteractor.unsubscribe();
        addDeviceInteractor.unsubscribe();
    }

    @Override
    public void onErrorPrepared() {
        progressDialog.dismiss();
    }

    public void addDevice() {
        // Checks run in the order serial, phone, password and stop at the first empty one: with
        // the serial filled and the phone empty, only the phone field shakes and nothing is sent.
        // Whitespace-only text counts as filled.
        if (TextUtils.isEmpty(serialInput.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(serialInput);
            return;
        }

        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(phoneInput);
            return;
        }

        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(passwordInput);
            return;
        }

        addDeviceInteractor.execute(new AddDeviceParam(serialInput.getText().toString(), phoneInput.getText().toString(), passwordInput.getText().toString()), aBoolean -> {
            if (aBoolean) {
                startActivityForResult(TransferToProPonActivity_.intent(this).get(), 50);
            } else {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }

    public void openBluetoothDevices() {
        startActivity(BluetoothDevicesActivity_.intent(this).get());
    }

    public void onTransferResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            progressDialog.show();
            // The callback goes to onTransferFailed for any result, which dismisses the dialog and
            // shows a snackbar; a non-OK result code from the transfer screen skips this call
            // entirely.
            transferInteractor.execute(new TransferParam(serialInput.getText().toString(), phoneInput.getText().toString()), result -> {
                onTransferFailed();
            });
        }
    }

    public void onTransferFailed() {
        progressDialog.dismiss();

        showSnackbar(getString(2131821482));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        progressDialog.dismiss();
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        // Matching is by fully qualified class name, so an event for any other interactor is
        // ignored. This retry skips the empty-field checks in addDevice.
        if (event.getInteractorClassName().equals(AddDeviceInteractor.class.getName())) {
            progressDialog.show();

            addDeviceInteractor.execute(new AddDeviceParam(serialInput.getText().toString(), phoneInput.getText().toString(), passwordInput.getText().toString()), aBoolean -> {
                if (aBoolean) {
                    startActivityForResult(TransferToProPonActivity_.intent(this).get(), 50);
                } else {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            });
        } else if (event.getInteractorClassName().equals(TransferInteractor.class.getName())) {
            progressDialog.show();
            transferInteractor.execute(new TransferParam(serialInput.getText().toString(), phoneInput.getText().toString()), result -> {
                onTransferFailed();
            });
        }
    }
}
