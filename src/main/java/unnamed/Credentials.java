/*
 * Reads and writes the last login and password in the given SharedPreferences. Each getter returns
 * an empty string when nothing is stored, and each setter saves its value on its own through
 * apply().
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * The login and password that the user last logged in with.
 */
public class Credentials {

    private static final String LOGIN = "login";
    private static final String PASSWORD = "password";

    private final SharedPreferences preferences;

    Credentials(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getLogin() {
        return preferences.getString(LOGIN, "");
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, "");
    }

    /**
     * A login and password saved together still make two separate edits.
     */
    public void setLogin(String login) {
        preferences.edit().putString(LOGIN, login).apply();
    }

    public void setPassword(String password) {
        preferences.edit().putString(PASSWORD, password).apply();
    }
}
