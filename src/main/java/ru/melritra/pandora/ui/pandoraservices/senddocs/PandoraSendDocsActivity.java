/*
 * Collects document photos one at a time and uploads them together. pickPhoto opens the album
 * picker, shows the chosen thumbnail and hands the full path to addPhoto, which compresses it into
 * the cache and appends the result to files. showSendConfirmation asks before sendDocuments builds
 * a multipart form from the user name, device, contacts and every collected file, then enqueues
 * the upload. Every failure is reported by posting an ErrorEvent on the bus, and success clears
 * the cached user info and closes the screen once the user confirms.
 */
package ru.melritra.pandora.ui.pandoraservices.senddocs;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.Contact;
import ru.melritra.pandora.otto.events.global.ErrorEvent;

import unnamed.BusProvider;
import id.zelory.compressor.Compressor;
import unnamed.UserInfo;

public class PandoraSendDocsActivity extends BaseActivity {

    /**
     * Upload order follows this list, so the first photo picked becomes file_1.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Created in onCreate and reused: it is only ever hidden, never recreated, so the send step
     * can show it again.
     */
    private ProgressDialog progressDialog;
    protected ImageView imageView;
    TextView resetButton;
    TextView sendButton;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // The title numbers the next document: with no files yet it reads "Документ #1", with two
        // it reads "Документ #3".
        setTitle(String.format("Документ #%d", files.size() + 1));

        // Both buttons stay hidden until pickPhoto returns from the picker.
        resetButton.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
    }

    protected void addPhoto(String path) {
        try {
            // Scaled to fit within 1500x1500 and saved as a JPEG in the cache, not the public
            // Pictures directory. The returned file, not the original, is what gets uploaded.
            File imageFile = new Compressor(this)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(path));
            // Appended only after compression succeeds, so a failed photo leaves no gap in the
            // numbering.
            files.add(imageFile);
        } catch (Exception ex) {
            // A photo that cannot be compressed is skipped
            BusProvider.getInstance().post(new ErrorEvent("Отправка документов",
                    "Произошла ошибка во время обработки данных",
                    false,
                    getClass().getCanonicalName()));
        }
        // Runs after both the success and the error branch, so the dialog is hidden whatever the
        // outcome.
        hideProgress();
    }

    protected void hideProgress() {
        // hide rather than dismiss keeps the dialog alive for the next show in sendDocuments.
        progressDialog.hide();
    }

    protected void showSendConfirmation() {
        // Only the positive button starts the upload; cancel closes the dialog with nothing sent.
        new MaterialDialog.Builder(this)
                .content("Отправить документы?")
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> sendDocuments())
                .build()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // skipPinCheck is set before the base onCreate runs, while pinRequired is cleared after
        // it, overwriting any value the base assigns during creation.
        skipPinCheck = true;
        super.onCreate(savedInstanceState);
        pinRequired = false;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821374));
        // Not cancelable, so only hideProgress or the upload callbacks can take it off the screen.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared after the base onPause so its value there cannot leave pinRequired set.
        pinRequired = false;
    }

    protected void resetPhoto() {
        resetButton.setVisibility(View.INVISIBLE);
        // At ten or more files it returns early, leaving the title and image unchanged.
        if (files.size() >= 10) {
            return;
        }

        // With three files collected this sets the title to "Документ #4".
        setTitle(String.format("Документ #%d", files.size() + 1));
        resetButton.setVisibility(View.INVISIBLE);
        imageView.setImageResource(2131231539);
    }

    protected void pickPhoto() {

        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(result -> {
                    // An empty result changes neither the image nor files, but the buttons below
                    // are still shown.
                    if (result.size() > 0) {
                        AlbumFile file = result.get(0);

                        // The thumbnail is only for display; the full-size path is what gets
                        // compressed and uploaded.
                        imageView.setImageURI(Uri.fromFile(new File(file.getThumbPath())));
                        addPhoto(file.getPath());
                    }
                    resetButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                })
                .onCancel(result -> {
                })
                .start();
    }

    /**
     * May run off the main thread, so every touch of the progress dialog goes through
     * runOnUiThread.
     */
    protected void sendDocuments() {
        runOnUiThread(() -> progressDialog.show());
        try {
            final MultipartBody.Builder requestBody = new MultipartBody.Builder();
            requestBody.setType(MultipartBody.FORM);

            // TextUtils.isEmpty treats null as empty, so a missing name simply omits the text_user
            // part.
            if (!TextUtils.isEmpty(sessionManager.getUserInfo().getUserName())) {
                requestBody.addFormDataPart("text_user", sessionManager.getUserInfo().getUserName());
            }
            requestBody.addFormDataPart("text_system_id", String.valueOf(currentDevice.getId()));
            requestBody.addFormDataPart("text_system_phone", currentDevice.getPhone());

            // Type 1 is an e-mail address, types 2 and 3 are phone numbers
            for (Contact contact : sessionManager.getUserInfo().getContacts()) {
                // Each type 1 contact adds its own text_customer_email part, so several e-mails
                // give repeated fields; among phones only those flagged main are sent, and other
                // types are ignored.
                switch (contact.getType()) {
                    case 1:
                        requestBody.addFormDataPart("text_customer_email", contact.getValue());
                        break;
                    case 2:
                    case 3:
                        if (contact.getIs_main() == 1) {
                            requestBody.addFormDataPart("text_customer_phone", contact.getValue());
                        }
                        break;
                }
            }

            // The part name reads i before the file name's i++ increments it, so the first file
            // becomes file_1 with doc1.png and the second file_2 with doc2.png.
            int i = 1;
            for (final File file : files) {
                requestBody.addFormDataPart("file_" + i, "doc" + i++ + ".png", RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }

            // enqueue returns at once; network errors reach onFailure, not the surrounding catch,
            // which only sees failures while the request is being built.
            PandoraApplication.getInstance().getApi().uploadDocuments(requestBody.build()).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    runOnUiThread(() -> progressDialog.hide());
                    BusProvider.getInstance().post(new ErrorEvent("Отправка документов",
                            getString(2131820832),
                            false,
                            getClass().getCanonicalName()));
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    runOnUiThread(() -> progressDialog.hide());

                    // A non-2xx status is reported as a processing error, and the cached user info
                    // is kept.
                    if (!response.isSuccessful()) {
                        BusProvider.getInstance().post(new ErrorEvent("Отправка документов",
                                "Произошла ошибка во время обработки данных",
                                false,
                                getClass().getCanonicalName()));
                        return;
                    }

                    // Cleared only after a successful upload.
                    sessionManager.setUserInfo((UserInfo) null);

                    new MaterialDialog.Builder(PandoraSendDocsActivity.this)
                            .content("Документы успешно отправлены")
                            .positiveText(android.R.string.ok)
                            .onPositive((dialog, which) -> PandoraSendDocsActivity.this.finish())
                            .cancelable(false)
                            .build()
                            .show();
                }
            });

        } catch (Exception ex) {
            // Reached when building the request throws, for example when the user info or current
            // device is unavailable.
            runOnUiThread(() -> progressDialog.hide());
            BusProvider.getInstance().post(new ErrorEvent("Отправка документов",
                    "Произошла ошибка во время обработки данных",
                    false,
                    getClass().getCanonicalName()));
        }
    }
}
