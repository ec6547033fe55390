package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's settings. Getters read the stored values; the smart watch's address and name are the
 * watch settings' and are kept by save().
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

    public List<String> getSosNumbers() {
        return new ArrayList<>(preferences.getStringSet(SOS_NUMBERS, Collections.emptySet()));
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
    }
}
