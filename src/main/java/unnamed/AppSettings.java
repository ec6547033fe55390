package unnamed;

import android.content.SharedPreferences;

/**
 * The app's settings. Getters read the stored values.
 */
public class AppSettings {

    private static final String PIN_CODE = "pinCode";
    private static final String FINGERPRINT_ENABLED = "fingerprintEnabled";
    private static final String TOKEN = "token";

    private final SharedPreferences preferences;

    AppSettings(SharedPreferences preferences) {
        this.preferences = preferences;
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
}
