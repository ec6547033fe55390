package unnamed;

/**
 * Where an update came from. Also named UpdateSource and UcrSource.
 */
public enum DataSource {
    NETWORK, CACHE, BLUETOOTH
}
