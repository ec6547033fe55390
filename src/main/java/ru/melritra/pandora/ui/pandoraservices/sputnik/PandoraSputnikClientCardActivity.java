/*
 * Lets the user pick or shoot one photo, shows its thumbnail, then compresses the full image into
 * the session's client card and opens the STS screen. pickImage stores photoPath and reveals the
 * hint view, and the subclass binds the hint's click to startSaving. startSaving shows
 * progressDialog and calls saveImage, which calls openStsScreen once compression succeeds. The
 * subclass runs saveImage off the UI thread, so both paths that hide the dialog go back to the UI
 * thread.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

public class PandoraSputnikClientCardActivity extends BaseActivity {

    /**
     * Made invisible in setupToolbar and visible again only once pickImage has a result, so the
     * proceed control appears after a photo is chosen.
     */
    protected TextView hintView;

    protected ImageView photoView;

    private ProgressDialog progressDialog;

    /**
     * Full path of the picked image, null until pickImage gets a result; with null, new File in
     * saveImage throws NullPointerException and the error path runs.
     */
    private String photoPath;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Hidden because no photo is chosen yet at this point.
        hintView.setVisibility(View.INVISIBLE);
    }

    protected void openStsScreen() {
        // hide rather than dismiss keeps the dialog reusable for another startSaving; onDestroy
        // dismisses it for good.
        progressDialog.hide();
        startActivity(PandoraSputnikSTSActivity_.intent(this).get());
    }

    /**
     * The STS screen opens only when compression succeeds. If any exception is thrown, the
     * card's photo is left as it was.
     * An error is shown instead.
     */
    protected void saveImage() {
        try {
            File filesDir = getCacheDir();

            File imageFile = new File(photoPath);

            // Output is a JPEG at quality 80, scaled to fit within 1500x1500, and written into the
            // app's cache directory.
            sessionManager.getClientCard().setPhoto(new Compressor(this)
                    .setQuality(80)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(filesDir.getAbsolutePath())
                    .compressToFile(imageFile));
        } catch (Exception exception) {
            // The subclass runs this method on a background thread, so the dialog is hidden
            // through the UI thread.
            runOnUiThread(() -> progressDialog.hide());
            // Posted on the event bus for a subscriber to display; the subclass declares an
            // onErrorEvent subscriber that passes it to the base class.
            BusProvider.getInstance().post(new ErrorEvent(getString(R.string.error_title),
                    "Произошла ошибка во время обработки данных", false, getClass().getCanonicalName()));
            return;
        }

        openStsScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it already holds while the base onCreate runs, whereas
        // pinRequired is cleared only after it.
        this.loginBypassed = true;
        super.onCreate(savedInstanceState);
        pinRequired = false;
        progressDialog = new ProgressDialog(this);
        // The message comes from a string resource referenced by its numeric id.
        progressDialog.setMessage(getString(2131821131));
    }

    protected void startSaving() {
        progressDialog.show();
        saveImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed after the base teardown so the dialog window does not outlive the activity.
        progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reset after the base onPause on every pause, matching the value set in onCreate.
        pinRequired = false;
    }

    protected void pickImage() {
        // Picker allows camera capture, shows a three-column grid and accepts one selection.
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(result -> {
                    // Guards an empty result; with singleChoice only the first entry is read.
                    if (result.size() > 0) {
                        AlbumFile imageFile = result.get(0);
                        photoPath = imageFile.getPath();
                        // The preview uses the thumbnail path, while photoPath keeps the full
                        // image for compression.
                        photoView.setImageURI(Uri.fromFile(new File(imageFile.getThumbPath())));
                        hintView.setVisibility(View.VISIBLE);
                    }
                })
                .onCancel(result -> {
                })
                .start();
    }
}
