package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The app's settings. Getters read the stored values, but the SOS phones are one list that is
 * edited in place; save() keeps it, and the smart watch's address and name (the watch settings').
 */
public class AppSettings {

    private static final String PIN_CODE = "pinCode";
    private static final String FINGERPRINT_ENABLED = "fingerprintEnabled";
    private static final String TOKEN = "token";
    private static final String THEME = "theme";
    private static final String OPEN_TRACK_ON_MOVE = "openTrackOnMove";
    private static final String ALARM_CONTROL_ENABLED = "watchAlarmControl";
    private static final String REJECT_MESSAGE = "rejectMessage";
    private static final String SOS_ENABLED = "sosEnabled";
    private static final String SOS_MESSAGE = "sosMessage";
    private static final String SOS_NUMBERS = "sosNumbers";

    private final SharedPreferences preferences;
    private final WatchSettings watchSettings;
    private List<String> sosPhones;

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
        return preferences.getBoolean(ALARM_CONTROL_ENABLED, false);
    }

    /** The SMS sent to a caller whose call is rejected from the watch; empty for none. */
    public String getRejectMessage() {
        return preferences.getString(REJECT_MESSAGE, "");
    }

    public boolean isSosEnabled() {
        return preferences.getBoolean(SOS_ENABLED, false);
    }

    public String getSosMessage() {
        return preferences.getString(SOS_MESSAGE, "");
    }

    /**
     * The numbers that the watch's SOS texts, in the user's order: one list, edited in place and
     * kept by save().
     */
    public List<String> getSosPhones() {
        if (sosPhones == null) {
            String stored = preferences.getString(SOS_NUMBERS, "");
            sosPhones = new ArrayList<>(stored.isEmpty() ? Collections.emptyList() : Arrays.asList(stored.split("\n")));
        }
        return sosPhones;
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

    public void save() {
        watchSettings.save();
        preferences.edit().putString(SOS_NUMBERS, TextUtils.join("\n", getSosPhones())).apply();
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
