package unnamed;

/**
 * The profile screen's profile-save request under its main-screen name; the main screen sends
 * nothing through it and only disposes it with the screen.
 */
public class CallbackHelper {

    public void dispose() {
    }
}
