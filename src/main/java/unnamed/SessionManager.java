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
    private final Session session;
    private final Credentials credentials;
    private final UserAccount account;
    private UserInfo userInfo;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings = new AppSettings(preferences);
        session = new Session(preferences);
        credentials = new Credentials(preferences);
        account = new UserAccount(preferences);
    }

    public AppSettings getSettings() {
        return settings;
    }

    public Session getSession() {
        return session;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public UserAccount getAccount() {
        return account;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Forgets the session; the settings and the last login stay.
     */
    public void logout() {
        preferences.edit().remove(Session.SESSION_ID).remove(UserAccount.ACCESS_TOKEN).apply();
        userInfo = null;
    }
}
