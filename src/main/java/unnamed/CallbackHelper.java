package unnamed;

/**
 * The profile save under the name that the injectors give it; the main screen sends nothing
 * through it and only disposes it with the screen.
 */
public class CallbackHelper extends SaveProfileInteractor {

    public void dispose() {
        unsubscribe();
    }
}
