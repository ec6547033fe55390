/*
 * Collects car details for an insurance request and then moves on to the drivers screen. The three
 * choose methods open single-choice dialogs. Each writes the picked label both to the shared
 * insurance data on sessionManager and to its text view. The two pick methods keep the full path
 * of a chosen photo and show its thumbnail. submitForm validates mileage, cost and franchise size,
 * copies the form into the same insurance data, and calls saveImagesAndProceed, which compresses
 * the photos and ends in openDriversScreen. The widget fields are never bound here, so
 * setupToolbar and every handler rely on them being assigned first.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;

import id.zelory.compressor.Compressor;
import unnamed.InputFieldHelper;

/**
 * Widget fields are package-private or protected and have no initialisers, so a subclass must bind
 * them before any method below touches them.
 */
public class PandoraInsuranceCarParametersActivity extends BaseActivity {

    TextView country;
    TextView claimsHistory;
    /**
     * Shows the last label picked in chooseCarModel; submitForm copies this text back into the
     * insurance data.
     */
    TextView deviceModel;

    /**
     * Read only at submit time, where the security alarm button maps to "on" and any other state,
     * including nothing checked, maps to "off".
     */
    RadioGroup antiTheftOption;

    EditText mileage;
    EditText carCost;

    /**
     * Drives both the visibility of franchiseLayout and whether submitForm validates
     * franchiseSize.
     */
    RadioGroup franchiseGroup;
    EditText franchiseSize;
    LinearLayout franchiseLayout;

    RadioGroup extraOption;
    RadioGroup secondOption;
    RadioGroup thirdOption;

    protected ImageView frontPhotoView;
    protected ImageView backPhotoView;

    private ProgressDialog progressDialog;

    /**
     * Full-size path of the picked front photo; it stays null until a pick returns at least one
     * file, and only this path, not the thumbnail, is compressed later.
     */
    private String frontPhotoPath;
    private String backPhotoPath;

    /**
     * onViewChanged calls this once the fields are assigned, so they are non-null here. The franchise
     * size row starts hidden and is shown only while the "exist franchise" button is checked.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();

        franchiseLayout.setVisibility(View.GONE);
        franchiseGroup.setOnCheckedChangeListener((group, checkedId) -> {
            franchiseLayout.setVisibility((checkedId == R.id.insuranceCarParamsExistFranchise) ? View.VISIBLE : View.GONE);
        });

        InputFieldHelper.configure(mileage);
        InputFieldHelper.configure(carCost);
        InputFieldHelper.configure(franchiseSize);
    }

    /**
     * The option label itself, not its index, is stored, so the insurance data holds the Russian
     * text exactly as listed.
     */
    public void chooseCountry() {
        final String[] countries = new String[]{ "Россия", "Россия и страны зарубежья" };

        new MaterialDialog.Builder(this)
                .items(countries)
                .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                    sessionManager.getInsuranceData().setCountry(countries[which]);
                    country.setText(countries[which]);
                    return true;
                })
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * Unlike country and device model, claims history is written to the insurance data only here;
     * submitForm never copies it again, so a user who skips this dialog leaves the stored value
     * untouched.
     */
    public void chooseClaimsHistory() {
        final String[] items = new String[]{ "Никогда", "Один раз", "Несколько раз", "Не помню" };
        new MaterialDialog.Builder(this)
                .items(items)
                .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                    sessionManager.getInsuranceData().setClaimsHistory(items[which]);
                    claimsHistory.setText(items[which]);
                    return true;
                })
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * Opens the album picker in single-choice mode with a camera entry and a three-column grid;
     * cancelling does nothing, so an earlier pick stays in place.
     */
    protected void pickBackPhoto() {

        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(result -> {
                    // An empty result returns early, leaving the previous path and thumbnail
                    // unchanged.
                    if (result.size() <= 0)
                        return;
                    AlbumFile f = result.get(0);

                    backPhotoPath = f.getPath();
                    // The preview uses the thumbnail path, while backPhotoPath keeps the original
                    // file for compression.
                    backPhotoView.setImageURI(Uri.fromFile(new File(f.getThumbPath())));

                })
                .onCancel(rs -> {
                })
                .start();
    }

    /**
     * Same flow as pickBackPhoto, but it fills frontPhotoPath and frontPhotoView.
     */
    protected void pickFrontPhoto() {

        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(res -> {
                    if (res.size() <= 0)
                        return;
                    AlbumFile f = res.get(0);

                    frontPhotoPath = f.getPath();
                    frontPhotoView.setImageURI(Uri.fromFile(new File(f.getThumbPath())));

                })
                .onCancel(res -> {
                })
                .start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds true while the base class runs its
        // creation.
        creating = true;
        super.onCreate(savedInstanceState);

        // Cleared after super.onCreate and again after super.onPause, so any value those calls
        // leave in pinRequired is overwritten with false.
        pinRequired = false;

        // Built once here and reused: openDriversScreen hides this same instance. Because it is
        // not cancelable, back presses do not dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821374));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }

    /**
     * The first label stands for no device and the last for any other system. As with the other
     * dialogs, the label text is what gets stored.
     */
    public void chooseCarModel() {
        final String[] items = new String[]{
                "Не установлено",
                "Pandora DX 90BT",
                "PanDECT X-1000BTR",
                "Pandora E545 / S745",
                "PanDECT X-19XX + BTR-101",
                "PanDECT X-3XXX + NAV-035BT",
                "Pandora DXL 39XX + NAV-035BT + RR-102",
                "Pandora DXL 49XX + BTR-101",
                "Pandora DXL 5XXX",
                "Pandora NAV-08 + тариф «Маяк-SMART»",
                "Pandora E545 / S745 + служба Pandora-СПУТНИК",
                "PanDECT X-19XX + BTR-101 + служба Pandora-СПУТНИК",
                "PanDECT X-3XXX + NAV-035BT + служба Pandora-СПУТНИК",
                "Pandora DXL 39XX + NAV-035BT + RR-102 + служба Pandora-СПУТНИК",
                "Pandora DXL 49XX + BTR-101 + служба Pandora-СПУТНИК",
                "Pandora DXL 5XXX + служба Pandora-СПУТНИК",
                "Pandora-СПУТНИК",
                "Другая система"
        };
        new MaterialDialog.Builder(this)
                .items(items)
                .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                    sessionManager.getInsuranceData().setDeviceModel(items[which]);
                    deviceModel.setText(items[which]);
                    return true;
                })
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * Checks run in order and stop at the first failure, which shows one dialog and returns before
     * any insurance data is written. Worked limits: mileage 500000 passes and 500001 fails; cost
     * 500000 passes and 499999 fails. Franchise 5000 passes and 4999 fails, and only when the
     * exist-franchise button is checked.
     */
    public void submitForm() {

        if (TextUtils.isEmpty(mileage.getText())) {
            new MaterialDialog.Builder(this)
                    .content("Укажите пробег")
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            return;
        }

        // Integer.valueOf parses the raw text, so the limit is checked on the whole number the
        // user typed.
        if (Integer.valueOf(mileage.getText().toString()) > 500000) {
            new MaterialDialog.Builder(this)
                    .content("Пробег не может превышать 500 000 км")
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            return;
        }

        if (TextUtils.isEmpty(carCost.getText())) {
            new MaterialDialog.Builder(this)
                    .content("Укажите стоимость")
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            return;
        }

        if (Integer.valueOf(carCost.getText().toString()) < 500000) {
            new MaterialDialog.Builder(this)
                    .content("Стоимость должна быть больше 500 000 руб.")
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            return;
        }

        // With the without-franchise button, or no button checked, the franchise size is not
        // validated at all.
        if (franchiseGroup.getCheckedRadioButtonId() == R.id.insuranceCarParamsExistFranchise) {
            if (TextUtils.isEmpty(franchiseSize.getText())) {
                new MaterialDialog.Builder(this)
                        .content("Укажите размер франшизы")
                        .positiveText(android.R.string.ok)
                        .build()
                        .show();
                return;
            }

            if (TextUtils.isEmpty(franchiseSize.getText())) {
                new MaterialDialog.Builder(this)
                        .content("Укажите размер франшизы")
                        .positiveText(android.R.string.ok)
                        .build()
                        .show();
                return;
            }

            if (Integer.valueOf(franchiseSize.getText().toString()) < 5000) {
                new MaterialDialog.Builder(this)
                        .content("размер франшизы должен быть не менее 5000 руб.")
                        .positiveText(android.R.string.ok)
                        .build()
                        .show();
                return;
            }
        }

        // Copies whatever the country view shows, so if no country was chosen, the layout's
        // initial text is stored.
        sessionManager.getInsuranceData().setCountry(country.getText().toString());

        // Every radio group is reduced to "on" only when its one specific button is checked;
        // nothing checked gives -1 and therefore "off".
        sessionManager.getInsuranceData().setAntiTheft(antiTheftOption.getCheckedRadioButtonId() == R.id.insuranceCarParamsSecurityAlarm
                ? "on"
                : "off");
        sessionManager.getInsuranceData().setCarCost(carCost.getText().toString());
        sessionManager.getInsuranceData().setWithoutFranchise(franchiseGroup.getCheckedRadioButtonId() == R.id.insuranceCarParamsWithoutFranchise
                ? "on"
                : "off");
        // The franchise size text is copied even when the without-franchise option is chosen, so
        // it may be empty or stale.
        sessionManager.getInsuranceData().setFranchiseSize(franchiseSize.getText().toString());

        sessionManager.getInsuranceData().setMileage(mileage.getText().toString());

        // Each option group is compared with its own button id, as named in the layout.
        sessionManager.getInsuranceData().setSecondOption(secondOption.getCheckedRadioButtonId() == R.id.insuranceCarParamsThirdWithoutKasco
                ? "on"
                : "off");

        sessionManager.getInsuranceData().setExtraOption(extraOption.getCheckedRadioButtonId() == R.id.insuranceCarParamsPolyhistory
                ? "on"
                : "off");

        sessionManager.getInsuranceData().setThirdOption(thirdOption.getCheckedRadioButtonId() == R.id.insuranceCarParamsObligatoryOsago
                ? "on"
                : "off");

        sessionManager.getInsuranceData().setDeviceModel(deviceModel.getText().toString());

        // All form values are already stored in the insurance data before the photos are
        // compressed.
        saveImagesAndProceed();
    }

    /**
     * Both photos are saved as JPEG at quality 80, within 1500x1500, in the cache, not the public
     * Pictures directory. The front photo goes first, so an exception there leaves the back photo
     * unset. A photo never picked has a null path, and new File throws on it. Any exception is
     * caught, and the drivers screen opens regardless.
     */
    protected void saveImagesAndProceed() {
        try {

            sessionManager.getInsuranceData().setFrontPhoto(new Compressor(this)
                    .setQuality(80).setMaxHeight(1500).setMaxWidth(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(frontPhotoPath)));

            sessionManager.getInsuranceData().setBackPhoto(new Compressor(this)
                    .setQuality(80).setMaxHeight(1500).setMaxWidth(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(backPhotoPath)));

        } catch (Exception e) {
        }

        openDriversScreen();
    }

    /**
     * Hides the progress dialog, then starts the drivers activity through its generated intent
     * builder.
     */
    protected void openDriversScreen() {
        progressDialog.hide();
        startActivity(PandoraInsuranceDriversActivity_.intent(this).get());
    }
}
