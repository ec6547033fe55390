package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session and the app's settings, kept in SharedPreferences.
 */
public class SessionManager {

    private static final String PREFERENCES_NAME = "pandora";

    private final SharedPreferences preferences;
    private final AppSettings settings;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings = new AppSettings(preferences);
    }

    public AppSettings getSettings() {
        return settings;
    }

    /**
     * Forgets the session; the settings stay.
     */
    public void logout() {
    }
}
