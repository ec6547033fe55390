/*
 * Lets the user pick two photos through the Album picker, with the camera allowed, and shows a
 * thumbnail of each in its own view. The submit button stays hidden until both full-size paths are
 * known. Submitting shows a progress dialog, compresses both photos into the cache directory,
 * stores the two resulting files in the session's Sputnik data and then opens the passport step; a
 * failure while compressing hides the dialog and posts an ErrorEvent on the bus instead. The
 * subclass PandoraSputnikSTSActivity_ assigns the view fields, runs saveImages on a background
 * thread and moves openPassport back to the UI thread.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;

import id.zelory.compressor.Compressor;
import unnamed.BusProvider;

public class PandoraSputnikSTSActivity extends BaseActivity {

    /**
     * Assigned by the subclass's onViewChanged once the layout is set; null before that.
     */
    protected TextView submitButton;

    protected ImageView firstPhotoView;

    protected ImageView secondPhotoView;

    /**
     * Full-size path of each picked photo, read by saveImages; null until picked, replaced by a
     * later pick and left unchanged when the picker is cancelled.
     */
    private String firstPhotoPath;
    private String secondPhotoPath;

    private ProgressDialog progressDialog;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Hidden at first; the pick callbacks show it once both paths are set.
        submitButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens a single-choice picker in a three-column grid. The thumbnail path is only displayed,
     * while the full path is what saveImages compresses.
     */
    protected void pickFirstPhoto() {
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(albumFiles -> {
                    // An empty result keeps the earlier choice, but the button state is still
                    // recomputed below.
                    if(albumFiles.size() > 0) {
                        AlbumFile albumFile = albumFiles.get(0);
                        firstPhotoPath = albumFile.getPath();
                        firstPhotoView.setImageURI(Uri.fromFile(new File(albumFile.getThumbPath())));
                    }
                    // submit is only offered once both photos are picked
                    submitButton.setVisibility(TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath) ? View.INVISIBLE : View.VISIBLE);
                })
                .onCancel(s -> {
                })
                .start();
    }

    protected void pickSecondPhoto() {
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(albumFiles -> {
                    if(albumFiles.size() > 0) {
                        AlbumFile albumFile = albumFiles.get(0);
                        secondPhotoPath = albumFile.getPath();
                        secondPhotoView.setImageURI(Uri.fromFile(new File(albumFile.getThumbPath())));
                    }
                    // Same rule as after the first pick: for example, with only the second photo
                    // chosen the first path is still null and the button stays invisible.
                    submitButton.setVisibility(TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath) ? View.INVISIBLE : View.VISIBLE);
                })
                .onCancel(s -> {
                })
                .start();
    }

    protected void submitPhotos() {
        // This dialog is hidden again in openPassport, or before the error when saving fails.
        progressDialog.show();
        saveImages();
    }

    protected void saveImages() {
        try {
            // compressed copies of both photos are kept for the following steps
            Compressor compressor1 = new Compressor(this);
            // Each photo is limited to 1500 by 1500 and written as JPEG at quality 80 into the
            // app's cache directory.
            sessionManager.getSputnikData().setStsFirstPhoto(compressor1
                    .setQuality(80)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(firstPhotoPath)));
            // A separate Compressor with the same settings handles the second photo.
            Compressor compressor2 = new Compressor(this);
            sessionManager.getSputnikData().setStsSecondPhoto(compressor2
                    .setQuality(80)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(secondPhotoPath)));
        } catch (Exception e) {
            // saveImages runs on a background thread through the subclass, so the dialog is hidden
            // on the UI thread.
            runOnUiThread(() -> progressDialog.hide());
            BusProvider.getInstance().post(new ErrorEvent(getString(R.string.error_title),
                    "Произошла ошибка во время обработки данных", false, getClass().getCanonicalName()));
            return;
        }
        // Reached only when both photos are saved. If the first photo fails, the second is not
        // attempted and the stored values stay as they were.
        openPassport();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        keepAlive = true;
        pinRequired = false;
        super.onCreate(savedInstanceState);
        // Created once per activity; shown by submitPhotos, hidden by openPassport or the save
        // error path, and dismissed in onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821131));
    }

    protected void openPassport(){
        progressDialog.hide();
        // No finish call follows, so this screen stays under the passport step.
        startActivity(PandoraSputnikPassportActivity_.intent(this).get());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared again after the base onPause runs, so the screen ends each pause with the flag
        // false.
        pinRequired = false;
    }

}
