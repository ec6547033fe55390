package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;

import unnamed.InputFieldHelper;
import unnamed.InsuranceRequest;
import unnamed.PhotoPicker;

/**
 * The drivers step of the insurance request, one driver at a time: the name, the driving
 * experience, whether the driver owns the car and the licence's two sides go into the session's
 * request, four drivers at most. With "any driver" the number of drivers stays open. Next opens the
 * contacts step.
 */
public class PandoraInsuranceDriversActivity extends BaseActivity {

    private static final int MAX_DRIVERS = 4;

    protected EditText nameField;
    protected EditText experienceField;
    protected CheckBox ownerBox;
    protected CheckBox anyDriverBox;
    protected ImageView licenceFrontView;
    protected ImageView licenceBackView;
    protected View addButton;

    private String licenceFrontPath;
    private String licenceBackPath;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        InputFieldHelper.configure(experienceField);
    }

    protected void pickLicenceFront() {
        PhotoPicker.pick(this, licenceFrontView, path -> licenceFrontPath = path);
    }

    protected void pickLicenceBack() {
        PhotoPicker.pick(this, licenceBackView, path -> licenceBackPath = path);
    }

    /** Keeps the driver shown, who needs a name, and clears the form for the next one. */
    protected void addDriver() {
        if (TextUtils.isEmpty(nameField.getText())) {
            YoYo.with(Techniques.Shake).playOn(nameField);
            return;
        }
        InsuranceRequest.Driver driver = new InsuranceRequest.Driver();
        driver.setFirstText(nameField.getText().toString());
        driver.setSecondText(experienceField.getText().toString());
        driver.setRadioValue(ownerBox.isChecked() ? "on" : "off");
        driver.setLicensePhoto1(PhotoPicker.compress(this, licenceFrontPath));
        driver.setLicensePhoto2(PhotoPicker.compress(this, licenceBackPath));
        List<InsuranceRequest.Driver> drivers = sessionManager.getInsuranceRequest().getDrivers();
        drivers.add(driver);

        nameField.setText("");
        experienceField.setText("");
        ownerBox.setChecked(false);
        licenceFrontPath = null;
        licenceBackPath = null;
        licenceFrontView.setImageResource(R.drawable.document_placeholder);
        licenceBackView.setImageResource(R.drawable.document_placeholder);
        addButton.setVisibility(drivers.size() < MAX_DRIVERS ? View.VISIBLE : View.GONE);
    }

    /** Keeps the driver still shown, then opens the contacts step once a driver or any driver is given. */
    protected void openContactInfo() {
        InsuranceRequest request = sessionManager.getInsuranceRequest();
        if (!TextUtils.isEmpty(nameField.getText()) && request.getDrivers().size() < MAX_DRIVERS) {
            addDriver();
        }
        if (request.getDrivers().isEmpty() && !anyDriverBox.isChecked()) {
            YoYo.with(Techniques.Shake).playOn(nameField);
            return;
        }
        request.setDriversLimit(anyDriverBox.isChecked() ? 0 : request.getDrivers().size());
        startActivity(PandoraInsuranceContactInfoActivity_.intent(this).get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pinRequired = false;
        super.onCreate(savedInstanceState);
    }
}
