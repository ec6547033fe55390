/*
 * Sends the finished order. submit refuses an empty password by shaking the field. Otherwise it
 * stores the password in the session's insurance request and builds a multipart form with the
 * order, the device id, the contacts and each photo the earlier steps saved. It then posts the
 * form with a non-cancelable progress dialog showing. A successful response opens the finish
 * screen. A failed call or an unsuccessful response hides the dialog and posts an ErrorEvent on
 * the bus.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;

import unnamed.BundleOrder;
import unnamed.BusProvider;
import unnamed.InsuranceRequest;

/**
 * The last step of the order: the password for the service. Sending posts the order, the device,
 * the contacts, the password and the photos that the steps took to the server as one form; once
 * the server has it, the finish screen opens.
 */
public class PandoraSputnikPasswordActivity extends BaseActivity {

    /** The form's names of the client card's, the registration's and the passport's photos. */
    private static final String[] PHOTO_PARTS = {"file_10", "file_3_0", "file_3_1", "file_1", "file_2"};

    /**
     * Bound by the subclass before the screen is drawn. submit reads it directly.
     */
    protected EditText passwordField;
    /**
     * Created in onCreate, so submit must not run before onCreate has finished.
     */
    private ProgressDialog progressDialog;

    protected void submit() {
        // An empty password sends nothing and changes nothing in the request. The shake animation
        // is the only feedback.
        if (TextUtils.isEmpty(passwordField.getText())) {
            YoYo.with(Techniques.Shake).playOn(passwordField);
            return;
        }
        InsuranceRequest request = sessionManager.getInsuranceRequest();
        // Saved into the session's request first, so the form reads it back through getPassword
        // below.
        request.setPassword(passwordField.getText().toString());
        BundleOrder order = sessionManager.getBundleOrder();
        MultipartBody.Builder form = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("text_product", order.getProduct())
                .addFormDataPart("radio_upgrade", order.isUpgrade() ? "on" : "off")
                .addFormDataPart("text_system_id", String.valueOf(currentDevice.getId()))
                .addFormDataPart("text_customer_phone", request.getPhone())
                .addFormDataPart("text_customer_email", request.getEmail())
                .addFormDataPart("text_password", request.getPassword());
        // The order here must match PHOTO_PARTS index by index. For example, index 3 pairs
        // getPassportPhoto1 with file_1, and index 1 pairs getStsPhoto1 with file_3_0.
        File[] photos = {request.getClientCardPhoto(), request.getStsPhoto1(), request.getStsPhoto2(),
                request.getPassportPhoto1(), request.getPassportPhoto2()};
        for (int i = 0; i < photos.length; i++) {
            // A photo the steps never set is left out of the form entirely. With only the two
            // passport photos, just file_1 and file_2 are sent.
            if (photos[i] != null) {
                form.addFormDataPart(PHOTO_PARTS[i], photos[i].getName(), RequestBody.create(MediaType.parse("image/jpeg"), photos[i]));
            }
        }
        // The dialog was made non-cancelable, so it stays up until one of the callbacks below
        // hides it.
        progressDialog.show();
        PandoraApplication.getInstance().getApi().agreement(form.build()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.hide();
                // A response with an unsuccessful HTTP code goes through the same error path as a
                // network failure. It passes a null Throwable, which onFailure does not read.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                // The finish screen is started only after the server has accepted the form.
                startActivity(PandoraSputnikFinishActivity_.intent(PandoraSputnikPasswordActivity.this).get());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.hide();
                // The error reaches the user through the bus as an ErrorEvent, which the screen's
                // forwarded onErrorEvent handler receives.
                BusProvider.getInstance().post(new ErrorEvent(getString(R.string.error_title),
                        getString(R.string.connection_error_with_unexpected_error), false, getClass().getCanonicalName()));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pinRequired = false;
        super.onCreate(savedInstanceState);
        // The dialog is created after the base onCreate, with the shared please-wait message.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }
}
