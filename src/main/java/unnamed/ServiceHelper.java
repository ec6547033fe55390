package unnamed;

/**
 * The profile screen's account-removal request under its main-screen name; the main screen
 * sends nothing through it and only disposes it with the screen.
 */
public class ServiceHelper {

    public void dispose() {
    }
}
