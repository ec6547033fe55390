package unnamed;

import android.content.SharedPreferences;

/**
 * The session's id and the device the user chose last, which the device list opens again.
 */
public class Preferences {

    private final SharedPreferences preferences;

    Preferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getSessionId() {
        return preferences.getString(Session.SESSION_ID, "");
    }

    /** The id the server knows the logged-in user by in requests: the session id. */
    public String getUserId() {
        return getSessionId();
    }

    public long getSelectedDeviceId() {
        return preferences.getLong(UserAccount.SELECTED_DEVICE_ID, 0);
    }

    public void setSelectedDeviceId(long id) {
        preferences.edit().putLong(UserAccount.SELECTED_DEVICE_ID, id).apply();
    }
}
