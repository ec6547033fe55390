package unnamed;

import android.content.SharedPreferences;

/**
 * The logged-in account: the access token of its update stream.
 */
public class UserAccount {

    static final String ACCESS_TOKEN = "accessToken";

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
}
