package unnamed;

import android.content.SharedPreferences;

import java.util.List;
import java.util.Locale;

/**
 * The app's settings. Getters read the stored values; what concerns the smart watch (its address
 * and name, alarm control, SOS and its phones, one list edited in place, and the apps whose
 * notifications it gets) is the watch settings', which save() keeps.
 */
public class AppSettings {

    private static final String PIN_CODE = "pinCode";
    private static final String FINGERPRINT_ENABLED = "fingerprintEnabled";
    private static final String TOKEN = "token";
    private static final String THEME = "theme";
    private static final String OPEN_TRACK_ON_MOVE = "openTrackOnMove";
    private static final String REJECT_MESSAGE = "rejectMessage";
    private static final String SOS_MESSAGE = "sosMessage";

    private final SharedPreferences preferences;
    private final WatchSettings watchSettings;

    AppSettings(SharedPreferences preferences, WatchSettings watchSettings) {
        this.preferences = preferences;
        this.watchSettings = watchSettings;
    }

    public String getPinCode() {
        return preferences.getString(PIN_CODE, "");
    }

    public boolean isFingerprintEnabled() {
        return preferences.getBoolean(FINGERPRINT_ENABLED, false);
    }

    public String getToken() {
        return preferences.getString(TOKEN, "");
    }

    void setToken(String token) {
        preferences.edit().putString(TOKEN, token).apply();
    }

    public ThemeType getTheme() {
        return ThemeType.valueOf(preferences.getString(THEME, ThemeType.LIGHT.name()));
    }

    /** Whether the current track opens by itself when the car starts moving. */
    public boolean isOpenTrackOnMove() {
        return preferences.getBoolean(OPEN_TRACK_ON_MOVE, false);
    }

    /** Whether the smart watch may send commands to the alarm. */
    public boolean isAlarmControlEnabled() {
        return watchSettings.isAlarmEnabled();
    }

    /** The SMS sent to a caller whose call is rejected from the watch; empty for none. */
    public String getRejectMessage() {
        return preferences.getString(REJECT_MESSAGE, "");
    }

    public boolean isSosEnabled() {
        return watchSettings.isSmsEnabled();
    }

    public String getSosMessage() {
        return preferences.getString(SOS_MESSAGE, "");
    }

    /**
     * The numbers that the watch's SOS texts, in the user's order: one list, edited in place and
     * kept by save().
     */
    public List<String> getSosPhones() {
        return watchSettings.getSosPhones();
    }

    public List<String> getSosNumbers() {
        return getSosPhones();
    }

    public String getWatchAddress() {
        return watchSettings.getDeviceAddress();
    }

    public void setWatchAddress(String address) {
        watchSettings.setDeviceAddress(address);
    }

    public void setWatchName(String name) {
        watchSettings.setDeviceName(name);
    }

    public void setPinCode(String pinCode) {
        preferences.edit().putString(PIN_CODE, pinCode).apply();
    }

    public void setFingerprintEnabled(boolean enabled) {
        preferences.edit().putBoolean(FINGERPRINT_ENABLED, enabled).apply();
    }

    public void setTheme(ThemeType theme) {
        preferences.edit().putString(THEME, theme.name()).apply();
    }

    public void setOpenTrackOnMove(boolean open) {
        preferences.edit().putBoolean(OPEN_TRACK_ON_MOVE, open).apply();
    }

    public void setRejectMessage(String message) {
        preferences.edit().putString(REJECT_MESSAGE, message).apply();
    }

    public void setSosMessage(String message) {
        preferences.edit().putString(SOS_MESSAGE, message).apply();
    }

    /** The apps whose notifications go on to the watch (the push settings' packages). */
    public List<String> getSelectedPackages() {
        return watchSettings.getPackages();
    }

    public void setSelectedPackages(List<String> packages) {
        watchSettings.setPackages(packages);
    }

    public void save() {
        watchSettings.save();
    }

    /**
     * The suffix of the app's pages in its language: none for Russian, "_" and the language
     * otherwise.
     */
    public String getLanguageSuffix() {
        String language = Locale.getDefault().getLanguage();
        return "ru".equals(language) ? "" : "_" + language;
    }

    public BundleSettings getBundleSettings() {
        return new BundleSettings(preferences);
    }
}
