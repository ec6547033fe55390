package unnamed;

/**
 * The account deletion under the name that the injectors give it; the main screen sends nothing
 * through it and only disposes it with the screen.
 */
public class ServiceHelper extends RemoveAccountInteractor {

    public void dispose() {
        unsubscribe();
    }
}
