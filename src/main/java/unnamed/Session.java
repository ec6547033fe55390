/*
 * Keeps the server session id in SharedPreferences under SESSION_ID. Reads return an empty string
 * while none is stored.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * The server session: its id goes with every request.
 */
public class Session {

    static final String SESSION_ID = "sessionId";

    private final SharedPreferences preferences;

    Session(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getToken() {
        return preferences.getString(SESSION_ID, "");
    }

    /**
     * apply writes to disk in the background, yet reads of the same preferences see the new value
     * at once.
     */
    void setToken(String token) {
        preferences.edit().putString(SESSION_ID, token).apply();
    }
}
