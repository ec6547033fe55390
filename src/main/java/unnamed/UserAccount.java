/*
 * Reads and writes two account values in the given SharedPreferences. The setters use apply(), so
 * a new value can be read at once while the disk write happens later.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * The logged-in account: the access token of its update stream and the selected device (-1 for none).
 */
public class UserAccount {

    /**
     * Package-visible so other code in the package can use the same key. A token that was never
     * set reads as an empty string.
     */
    static final String ACCESS_TOKEN = "accessToken";
    private static final String SELECTED_DEVICE_ID = "selectedDeviceId";

    private final SharedPreferences preferences;

    UserAccount(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getAccessToken() {
        return preferences.getString(ACCESS_TOKEN, "");
    }

    void setAccessToken(String accessToken) {
        preferences.edit().putString(ACCESS_TOKEN, accessToken).apply();
    }

    public long getSelectedDeviceId() {
        return preferences.getLong(SELECTED_DEVICE_ID, -1);
    }

    public void setSelectedDeviceId(long deviceId) {
        preferences.edit().putLong(SELECTED_DEVICE_ID, deviceId).apply();
    }
}
