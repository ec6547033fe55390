package unnamed;

/**
 * The account deletion under the name that the profile screen gives its field.
 */
public class RemoveAccountInteractor extends DeleteAccountInteractor {
}
