package unnamed;

/**
 * The profile load under the name that the log in and the profile screen's injector give it.
 */
public class LoadInteractor extends LoadProfileInteractor {
}
