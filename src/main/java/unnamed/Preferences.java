package unnamed;

/**
 * The session's id and the device the user chose last, which the device list opens again: the
 * names the screens use for the session's token and the account's selected device.
 */
public class Preferences {

    private final Session session;
    private final UserAccount account;
    private final AppSettings settings;

    Preferences(Session session, UserAccount account, AppSettings settings) {
        this.session = session;
        this.account = account;
        this.settings = settings;
    }

    public String getSessionId() {
        return session.getToken();
    }

    /** The id the server knows the logged-in user by in requests: the session id. */
    public String getUserId() {
        return getSessionId();
    }

    public long getSelectedDeviceId() {
        return account.getSelectedDeviceId();
    }

    public void setSelectedDeviceId(long id) {
        account.setSelectedDeviceId(id);
    }

    /** What the names of the theme's icons end in: "_dark" with the dark theme. */
    public String getIconSuffix() {
        return settings.getTheme() == ThemeType.DARK ? "_dark" : "";
    }
}
