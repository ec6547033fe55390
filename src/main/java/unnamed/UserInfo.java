package unnamed;

/**
 * Who is logged in, as the server's account tells.
 */
public class UserInfo {

    private final String userName;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
