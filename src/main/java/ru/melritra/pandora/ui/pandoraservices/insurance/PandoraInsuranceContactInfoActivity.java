/*
 * Collects the user's phone, email and name on the last step of an insurance request, then posts
 * the whole request held by sessionManager as one multipart form. setupToolbar fills in the phone
 * and email from stored contacts. It formats the phone for the RU region while typing and shows
 * the send button only while the agreement box is checked. submit validates the fields, copies
 * them into the shared insurance request and calls sendRequest, which builds the form from that
 * request's photos, text fields and up to four drivers and enqueues it. A successful response
 * deletes the cached photo files, clears the request and returns to the main screen, while each
 * failure path posts an ErrorEvent on the bus.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jakewharton.rxbinding.widget.RxCompoundButton;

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
import ru.melritra.pandora.model.domains.types.Contact;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.WebActivity_;

import timber.log.Timber;

import unnamed.BusProvider;

public class PandoraInsuranceContactInfoActivity extends BaseActivity {

    /**
     * These view fields stay null until the subclass binds them from the layout, which happens
     * before it calls setupToolbar.
     */
    protected CheckBox agreementCheckBox;
    protected TextView sendButton;
    protected EditText phoneField;
    protected EditText emailField;
    protected EditText nameField;
    private ProgressDialog progressDialog;

    /**
     * Reformats the phone field after each edit that inserts characters. Edits that only delete
     * are left alone, so removing a space or bracket does not bring it straight back through
     * formatting.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        // Number of characters the latest edit inserts, captured in beforeTextChanged; 0 means the
        // edit only removed text.
        private int afterLength;
        // Guards against re-entry while the text is being rewritten
        private boolean reformatting;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            afterLength = after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!reformatting) {
                reformatting = true;
                // Example: typing one digit gives afterLength 1 and the text is reformatted; a
                // backspace gives 0 and the text stays as typed.
                if (afterLength != 0) {
                    String number = PhoneNumberUtils.formatNumber(s.toString(), "RU");
                    // formatNumber can return null when it cannot format the input; the text is
                    // then left exactly as typed.
                    if (number != null) {
                        // Replacing the whole Editable calls afterTextChanged again for both clear
                        // and append; those nested calls see reformatting set and do nothing.
                        s.clear();
                        s.append(number);
                        Timber.d("Number", number);

                    }
                }
                reformatting = false;
            }
        }
    };

    /**
     * Deletes the photo files the insurance request points to: client card, both STS and passport
     * pages, and both license pages for drivers 0 to 3 in order. Any exception, such as get on a
     * driver index the list does not have, ends the method silently; every file visited before
     * that point is already deleted.
     */
    private void deleteCachedFiles(){
        try {
            if (sessionManager.getInsuranceRequest().getClientCardPhoto() != null) sessionManager.getInsuranceRequest().getClientCardPhoto().delete();
            if (sessionManager.getInsuranceRequest().getStsPhoto1() != null) sessionManager.getInsuranceRequest().getStsPhoto1().delete();
            if (sessionManager.getInsuranceRequest().getStsPhoto2() != null) sessionManager.getInsuranceRequest().getStsPhoto2().delete();
            if (sessionManager.getInsuranceRequest().getPassportPhoto1() != null) sessionManager.getInsuranceRequest().getPassportPhoto1().delete();
            if (sessionManager.getInsuranceRequest().getPassportPhoto2() != null) sessionManager.getInsuranceRequest().getPassportPhoto2().delete();
            if (sessionManager.getInsuranceRequest().getDrivers().get(0).getLicensePhoto1() != null)
                sessionManager.getInsuranceRequest().getDrivers().get(0).getLicensePhoto1().delete();
            if (sessionManager.getInsuranceRequest().getDrivers().get(0).getLicensePhoto2() != null)
                sessionManager.getInsuranceRequest().getDrivers().get(0).getLicensePhoto2().delete();
            if (sessionManager.getInsuranceRequest().getDrivers().get(1).getLicensePhoto1() != null)
                sessionManager.getInsuranceRequest().getDrivers().get(1).getLicensePhoto1().delete();
            if (sessionManager.getInsuranceRequest().getDrivers().get(1).getLicensePhoto2() != null)
                sessionManager.getInsuranceRequest().getDrivers().get(1).getLicensePhoto2().delete();
            if (sessionManager.getInsuranceRequest().getDrivers().get(2).getLicensePhoto1() != null)
                sessionManager.getInsuranceRequest().getDrivers().get(2).getLicensePhoto1().delete();
            if (sessionManager.getInsuranceRequest().getDrivers().get(2).getLicensePhoto2() != null)
                sessionManager.getInsuranceRequest().getDrivers().get(2).getLicensePhoto2().delete();
            if (sessionManager.getInsuranceRequest().getDrivers().get(3).getLicensePhoto1() != null)
                sessionManager.getInsuranceRequest().getDrivers().get(3).getLicensePhoto1().delete();
            if (sessionManager.getInsuranceRequest().getDrivers().get(3).getLicensePhoto2() != null)
                sessionManager.getInsuranceRequest().getDrivers().get(3).getLicensePhoto2().delete();
        } catch (Exception ignored){
        }
    }

    /**
     * Called by the subclass once views are bound. Contacts of type 1 fill the email, and types 2
     * and 3 fill the formatted phone, skipping empty values; a later contact of the same kind
     * overwrites an earlier one. The phone is set before the watcher is attached, so this fill is
     * not run through it.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();



        for (Contact contact : sessionManager.getContactsRepo().getContacts()) {

            switch (contact.getType()) {
                case 1:
                    emailField.setText(contact.getValue());
                    break;

                case 2:
                case 3:

                    if (!TextUtils.isEmpty(contact.getValue()))
                        phoneField.setText(PhoneNumberUtils.formatNumber(contact.getValue(), "RU"));
                    break;
            }

        }

        // Hidden until the agreement is accepted; the checkbox subscription below is the only code
        // here that shows it.
        sendButton.setVisibility(View.GONE);
        phoneField.addTextChangedListener(phoneWatcher);

        // Checked shows the send button, unchecked hides it again, so submit can only be reached
        // while the box is checked.
        RxCompoundButton.checkedChanges(agreementCheckBox).subscribe(checked -> {
            sendButton.setVisibility(checked ? View.VISIBLE : View.GONE);
        });

    }

    /**
     * Checks fields in order and stops at the first problem: an empty phone shakes the phone
     * field, an empty email shakes the email field, and an email not matching
     * Patterns.EMAIL_ADDRESS shows a dialog. Example: with both fields empty only the phone
     * shakes. The name is not checked, so an empty name is stored as an empty string.
     */
    protected void submit() {
        if (TextUtils.isEmpty(phoneField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(phoneField);
        } else if (TextUtils.isEmpty(emailField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(emailField);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
            new MaterialDialog.Builder(this)
                    .content(getString(R.string.email_does_not_exist))
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
        } else {

            // The values go into the shared insurance request because sendRequest builds the form
            // only from that request, not from the views.
            sessionManager.getInsuranceRequest().setPhone(phoneField.getText().toString());
            sessionManager.getInsuranceRequest().setEmail(emailField.getText().toString());
            sessionManager.getInsuranceRequest().setName(nameField.getText().toString());

            // Shown before sendRequest; each outcome path of sendRequest, success, bad status,
            // transport failure or a thrown exception, hides it again.
            progressDialog.show();
            sendRequest();
        }
    }


    /**
     * Builds a multipart/form-data body and enqueues it on the API. Photo parts are added only
     * when the file is present, each under a file_ name with a fixed file name, while the text
     * parts are added every time. Every step reads sessionManager.getInsuranceRequest() again, so
     * the request must stay set until the body is built.
     */
    protected void sendRequest(){
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            if (sessionManager.getInsuranceRequest().getClientCardPhoto() != null) {
                builder.addFormDataPart(
                        "file_10",
                        "client_card.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"), sessionManager.getInsuranceRequest().getClientCardPhoto())
                        );
            }
            if (sessionManager.getInsuranceRequest().getKaskoPhoto() != null) {
                builder.addFormDataPart("file_11",
                        "kasko.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"), sessionManager.getInsuranceRequest().getKaskoPhoto())
                        );
                }
            if (sessionManager.getInsuranceRequest().getStsPhoto1() != null) builder.addFormDataPart(
                    "file_3_0",
                    "sts_1.jpg",
                    RequestBody.create(MediaType.parse("multipart/form-data"), sessionManager.getInsuranceRequest().getStsPhoto1()));
            if (sessionManager.getInsuranceRequest().getStsPhoto2() != null) builder.addFormDataPart(
                    "file_3_1",
                    "sts_2.jpg",
                    RequestBody.create(MediaType.parse("multipart/form-data"), sessionManager.getInsuranceRequest().getStsPhoto2()));
            if (sessionManager.getInsuranceRequest().getPassportPhoto1() != null) builder.addFormDataPart(
                    "file_1",
                    "passport_1.jpg",
                    RequestBody.create(MediaType.parse("multipart/form-data"), sessionManager.getInsuranceRequest().getPassportPhoto1()));
            if (sessionManager.getInsuranceRequest().getPassportPhoto2() != null) builder.addFormDataPart(
                    "file_2",
                    "passport_2.jpg",
                    RequestBody.create(MediaType.parse("multipart/form-data"), sessionManager.getInsuranceRequest().getPassportPhoto2()));

            // select_2 carries the driver limit as a number when it is positive and a fixed
            // no-limit text otherwise. Example: limit 2 sends "2"; limit 0 sends the text.
            builder.addFormDataPart("select_2", sessionManager.getInsuranceRequest().getDriversLimit() > 0 ? String.valueOf(sessionManager.getInsuranceRequest().getDriversLimit()) : "без ограничений");

            builder.addFormDataPart("text_14", sessionManager.getInsuranceRequest().getText14());

            builder.addFormDataPart("text_15", sessionManager.getInsuranceRequest().getText15());
            // text_17 names the product: OSAGO when isOsago is true, KASKO otherwise.
            builder.addFormDataPart("text_17", sessionManager.getInsuranceRequest().isOsago() ? "ОСАГО" : "КАСКО");
            builder.addFormDataPart("text_18", sessionManager.getInsuranceRequest().getText18());
            builder.addFormDataPart("text_20", sessionManager.getInsuranceRequest().getText20());

            // Fields sent only for non-OSAGO requests. radio_2 is added twice, from getRadio2 and
            // from getSecondRadio2, so the form carries two parts with that name.
            if (!sessionManager.getInsuranceRequest().isOsago()){
                builder.addFormDataPart("text_1", sessionManager.getInsuranceRequest().getText1());
                builder.addFormDataPart("radio_1", sessionManager.getInsuranceRequest().getRadio1());

                builder.addFormDataPart("text_2", sessionManager.getInsuranceRequest().getText2());
                builder.addFormDataPart("text_4", sessionManager.getInsuranceRequest().getText4());
                builder.addFormDataPart("radio_2", sessionManager.getInsuranceRequest().getRadio2());
                builder.addFormDataPart("text_5", sessionManager.getInsuranceRequest().getText5());
                builder.addFormDataPart("radio_2", sessionManager.getInsuranceRequest().getSecondRadio2());
                builder.addFormDataPart("text_16", sessionManager.getInsuranceRequest().getText16());
                builder.addFormDataPart("radio_5", sessionManager.getInsuranceRequest().getRadio5());
                builder.addFormDataPart("radio_4", sessionManager.getInsuranceRequest().getRadio4());
                builder.addFormDataPart("text_19", sessionManager.getInsuranceRequest().getText19());

            }



            // Driver i (0 to 3) maps to radio_(6+i), text_(6+2i), text_(7+2i) and license photos
            // file_(4+i)_0 and file_(4+i)_1. Example: driver 2 gives radio_8, text_10, text_11,
            // file_6_0 and file_6_1. Drivers past the fourth are not sent.
            if (sessionManager.getInsuranceRequest().getDrivers().size() > 0) {
                builder.addFormDataPart("radio_6", sessionManager.getInsuranceRequest().getDrivers().get(0).getRadioValue());
                builder.addFormDataPart("text_6", sessionManager.getInsuranceRequest().getDrivers().get(0).getFirstText());
                builder.addFormDataPart("text_7", sessionManager.getInsuranceRequest().getDrivers().get(0).getSecondText());
                if (sessionManager.getInsuranceRequest().getDrivers().get(0).getLicensePhoto1() != null)
                    builder.addFormDataPart(
                            "file_4_0",
                            "driver_1_license_1.jpg",
                            RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    sessionManager.getInsuranceRequest().getDrivers().get(0).getLicensePhoto1()
                            ));

                if (sessionManager.getInsuranceRequest().getDrivers().get(0).getLicensePhoto2() != null)
                    builder.addFormDataPart(
                            "file_4_1",
                            "driver_1_license_2.jpg",
                            RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    sessionManager.getInsuranceRequest().getDrivers().get(0).getLicensePhoto2()
                            ));
            }

            if (sessionManager.getInsuranceRequest().getDrivers().size() > 1) {
                builder.addFormDataPart("radio_7",  sessionManager.getInsuranceRequest().getDrivers().get(1).getRadioValue());
                builder.addFormDataPart("text_8",  sessionManager.getInsuranceRequest().getDrivers().get(1).getFirstText());
                builder.addFormDataPart("text_9",  sessionManager.getInsuranceRequest().getDrivers().get(1).getSecondText());
                if (sessionManager.getInsuranceRequest().getDrivers().get(1).getLicensePhoto1() != null)
                    builder.addFormDataPart(
                            "file_5_0",
                            "driver_2_license_1.jpg",
                            RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    sessionManager.getInsuranceRequest().getDrivers().get(1).getLicensePhoto1()
                            ));

                if (sessionManager.getInsuranceRequest().getDrivers().get(1).getLicensePhoto2() != null)
                    builder.addFormDataPart(
                            "file_5_1",
                            "driver_2_license_2.jpg",
                            RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    sessionManager.getInsuranceRequest().getDrivers().get(1).getLicensePhoto2()
                            ));
            }

            if (sessionManager.getInsuranceRequest().getDrivers().size() > 2) {
                builder.addFormDataPart("radio_8",  sessionManager.getInsuranceRequest().getDrivers().get(2).getRadioValue());
                builder.addFormDataPart("text_10",  sessionManager.getInsuranceRequest().getDrivers().get(2).getFirstText());
                builder.addFormDataPart("text_11",  sessionManager.getInsuranceRequest().getDrivers().get(2).getSecondText());
                if (sessionManager.getInsuranceRequest().getDrivers().get(2).getLicensePhoto1() != null)
                    builder.addFormDataPart(
                            "file_6_0",
                            "driver_3_license_1.jpg",
                            RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    sessionManager.getInsuranceRequest().getDrivers().get(2).getLicensePhoto1()
                            ));

                if (sessionManager.getInsuranceRequest().getDrivers().get(2).getLicensePhoto2() != null)
                    builder.addFormDataPart(
                            "file_6_1",
                            "driver_3_license_2.jpg",
                            RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    sessionManager.getInsuranceRequest().getDrivers().get(2).getLicensePhoto2()
                            ));
            }

            if (sessionManager.getInsuranceRequest().getDrivers().size() > 3) {
                builder.addFormDataPart("radio_9",  sessionManager.getInsuranceRequest().getDrivers().get(3).getRadioValue());
                builder.addFormDataPart("text_12",  sessionManager.getInsuranceRequest().getDrivers().get(3).getFirstText());
                builder.addFormDataPart("text_13",  sessionManager.getInsuranceRequest().getDrivers().get(3).getSecondText());
                if (sessionManager.getInsuranceRequest().getDrivers().get(3).getLicensePhoto1() != null)
                    builder.addFormDataPart(
                            "file_7_0",
                            "driver_4_license_1.jpg",
                            RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    sessionManager.getInsuranceRequest().getDrivers().get(3).getLicensePhoto1()
                            ));

                if (sessionManager.getInsuranceRequest().getDrivers().get(3).getLicensePhoto2() != null)
                    builder.addFormDataPart(
                            "file_7_1",
                            "driver_4_license_2.jpg",
                            RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    sessionManager.getInsuranceRequest().getDrivers().get(3).getLicensePhoto2()
                            ));
            }

            // PTS photos are added last, as file_8 and file_9.
            if (sessionManager.getInsuranceRequest().getPtsPhoto1() != null) builder.addFormDataPart(
                    "file_8",
                    "pts_1.jpg",
                    RequestBody.create(MediaType.parse("multipart/form-data"), sessionManager.getInsuranceRequest().getPtsPhoto1()));
            if (sessionManager.getInsuranceRequest().getPtsPhoto2() != null) builder.addFormDataPart(
                    "file_9",
                    "pts_2.jpg",
                    RequestBody.create(MediaType.parse("multipart/form-data"), sessionManager.getInsuranceRequest().getPtsPhoto2()));

            MultipartBody multipartBody = builder.build();

            // Only a successful response deletes the cached photos. After a failure the request
            // is kept with its photo files, so sending again sends them.
            PandoraApplication.getInstance().getApi().createRequest(multipartBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit delivers this callback on the main thread, so the dialog can be
                    // hidden here even when the body was built on a background thread.
                    progressDialog.hide();
                    // A non-2xx status keeps the request and posts a data-processing error through
                    // the bus.
                    if (!response.isSuccessful()) {
                        BusProvider.getInstance().post(
                                new ErrorEvent(getString(R.string.error_title),
                                        "Произошла ошибка во время обработки данных",
                                        false, getClass().getCanonicalName()));


                    } else {

                        // Files are deleted before the request is set to null because
                        // deleteCachedFiles reads their paths from that request.
                        deleteCachedFiles();
                        sessionManager.setInsuranceRequest(null);

                        // A touch outside the dialog does not close it; its OK button leads on to
                        // the main screen.
                        new MaterialDialog.Builder(PandoraInsuranceContactInfoActivity.this)
                                .content("Ваш запрос успешно отправлен. Мы свяжемся с Вами в ближайшее время")
                                .positiveText(android.R.string.ok)
                                .onPositive((dialog, which) -> {
                                    // The device is selected again, then the main screen opens
                                    // with NEED_EXIT true and SELECTED_MENU 3 and the clear-top
                                    // and clear-task flags, and this activity finishes.
                                    Intent intent = MainActivity_.intent(PandoraInsuranceContactInfoActivity.this).get();
                                    sessionManager.getDevices().select(currentDevice);
                                    intent.putExtra("ru.melritra.pandorattc.NEED_EXIT_EXTRA", true);
                                    intent.putExtra("ru.melritra.pandorattc.SELECTED_MENU_EXTRA", 3);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    startActivity(intent);
                                    finish();
                                })
                                .canceledOnTouchOutside(false)
                                .build()
                                .show();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure posts a connection error, unlike the data-processing
                    // error used for a bad status.
                    progressDialog.hide();
                    BusProvider.getInstance().post(
                            new ErrorEvent(getString(R.string.error_title),
                                    getString(R.string.connection_error_with_unexpected_error),
                                    false, getClass().getCanonicalName()));
                }
            });
        } catch (Exception e){
            // Any exception while building or enqueuing the body hides the dialog and posts the
            // same error as a bad status; no request is sent in that case.
            progressDialog.hide();
            BusProvider.getInstance().post(
                    new ErrorEvent(getString(R.string.error_title),
                            "Произошла ошибка во время обработки данных",
                            false, this.getClass().getCanonicalName()));
        }
    }

    /**
     * Opens the bundled agreement page from the app assets in WebActivity_, with a title extra for
     * its toolbar.
     */
    protected void openAgreement() {
        startActivity(WebActivity_.intent(this)
                .get()
                .putExtra("ru.melritra.pandorattc.URI_EXTRA", "file:///android_asset/services/insurance.html")
                .putExtra("ru.melritra.pandorattc.TITLE_EXTRA", "Пользовательское соглашегие"));
    }



    /**
     * bootstrapped is set before super.onCreate and pinRequired after it, so the base call already
     * sees the first, and any value it gives the second is replaced with false. The progress
     * dialog is created here, before the subclass sets the layout, and the user cannot cancel it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        bootstrapped = true;
        super.onCreate(savedInstanceState);
        pinRequired = false;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage ("Идет отправка данных. Это может занять некоторое время. Пожалуйста подождите.");
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing rather than hiding releases the dialog window together with the activity.
        super.onDestroy();
        progressDialog.dismiss();
    }

    /**
     * pinRequired is reset after super.onPause, replacing whatever the base call sets.
     */
    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }
}
