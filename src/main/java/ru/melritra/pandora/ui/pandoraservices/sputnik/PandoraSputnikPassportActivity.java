/*
 * Collects two passport page photos. Each photo view's pick stores the path it gets back and then
 * rechecks whether next may be shown. submitPhotos compresses both photos into the session's
 * insurance request, where the password step later sends them as the passport parts of its form.
 * It then opens the contact step.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;

import unnamed.PhotoPicker;

/**
 * The passport step: the user picks the photos of two pages, and next compresses both into the
 * session's request and opens the contacts step.
 */
public class PandoraSputnikPassportActivity extends BaseActivity {

    protected TextView submitButton;
    protected ImageView firstPhotoView;
    protected ImageView secondPhotoView;

    /**
     * Both paths stay null until a pick returns. A null or empty path counts as not picked.
     */
    private String firstPhotoPath;
    private String secondPhotoPath;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // On the first draw both paths are still null, so this hides next. submitButton must
        // already be bound at this point.
        showSubmit();
    }

    protected void pickFirstPhoto() {
        PhotoPicker.pick(this, firstPhotoView, path -> {
            firstPhotoPath = path;
            showSubmit();
        });
    }

    protected void pickSecondPhoto() {
        PhotoPicker.pick(this, secondPhotoView, path -> {
            secondPhotoPath = path;
            showSubmit();
        });
    }

    /** Next is offered once both pages are picked. */
    private void showSubmit() {
        submitButton.setVisibility(TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath) ? View.INVISIBLE : View.VISIBLE);
    }

    protected void submitPhotos() {
        // This runs only from the next button, which is visible only once both paths are
        // non-empty, so each compress call gets a picked path.
        sessionManager.getInsuranceRequest().setPassportPhoto1(PhotoPicker.compress(this, firstPhotoPath));
        sessionManager.getInsuranceRequest().setPassportPhoto2(PhotoPicker.compress(this, secondPhotoPath));
        startActivity(PandoraSputnikContactInfoActivity_.intent(this).get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base onCreate already sees the value.
        pinRequired = false;
        super.onCreate(savedInstanceState);
    }
}
