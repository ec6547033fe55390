package unnamed;

/**
 * The state of a Bluetooth keychain, as Keychain holds it. Keychain only creates, compares and
 * prints it, so it holds nothing more.
 */
public class KeychainStatus {
}
