package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The client's request with its documents, kept in the session while the steps gather it: the car
 * and its drivers for an insurance request, the client card, registration (STS), passport and
 * contacts that a subscription gathers and that an insurance request sends along too. The request
 * form numbers its fields (text_N, radio_N): those of the car step follow the order in which it
 * stores them, then the contacts'. Radio values are "on" or "off".
 */
@Data
public class InsuranceRequest {

    private String country = "";
    private String antiTheft = "off";
    private String carCost = "";
    private String franchiseSize = "";
    private String withoutFranchise = "off";
    private String mileage = "";
    private String secondOption = "off";
    private String deviceModel = "";
    private String extraOption = "off";
    private String thirdOption = "off";
    private String claimsHistory = "";
    private String phone = "";
    private String email = "";
    private String name = "";
    /** The form's field 20, which no step fills. */
    private String text20 = "";
    private String password = "";
    private boolean osago;
    /** How many drivers may drive the car; 0 for any. */
    private int driversLimit;
    private final List<Driver> drivers = new ArrayList<>();
    private File clientCardPhoto;
    private File kaskoPhoto;
    private File stsPhoto1;
    private File stsPhoto2;
    private File passportPhoto1;
    private File passportPhoto2;
    /** The vehicle passport's front and back, as the car step takes them. */
    private File ptsPhoto1;
    private File ptsPhoto2;

    /** A driver: the full name, the driving experience, whether the driver owns the car, the licence's two sides. */
    @Data
    public static class Driver {
        private String firstText = "";
        private String secondText = "";
        private String radioValue = "off";
        private File licensePhoto1;
        private File licensePhoto2;
    }

    public String getText1() {
        return country;
    }

    public String getRadio1() {
        return antiTheft;
    }

    public String getText2() {
        return carCost;
    }

    public String getText4() {
        return franchiseSize;
    }

    public String getRadio2() {
        return withoutFranchise;
    }

    public String getText5() {
        return mileage;
    }

    public String getSecondRadio2() {
        return secondOption;
    }

    public String getText16() {
        return deviceModel;
    }

    public String getRadio5() {
        return extraOption;
    }

    public String getRadio4() {
        return thirdOption;
    }

    public String getText19() {
        return claimsHistory;
    }

    public String getText14() {
        return phone;
    }

    public String getText15() {
        return email;
    }

    public String getText18() {
        return name;
    }

    public void setFrontPhoto(File photo) {
        ptsPhoto1 = photo;
    }

    public void setBackPhoto(File photo) {
        ptsPhoto2 = photo;
    }

    /** The client card's photo. */
    public void setPhoto(File photo) {
        clientCardPhoto = photo;
    }

    public void setStsFirstPhoto(File photo) {
        stsPhoto1 = photo;
    }

    public void setStsSecondPhoto(File photo) {
        stsPhoto2 = photo;
    }

    /** The client's phone. */
    public void setFirstContact(String contact) {
        phone = contact;
    }

    /** The client's e-mail. */
    public void setSecondContact(String contact) {
        email = contact;
    }
}
