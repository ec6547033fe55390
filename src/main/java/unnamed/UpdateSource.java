package unnamed;

/**
 * Second name of {@link DataSource}, kept for its callers.
 */
public final class UpdateSource {

    public static final DataSource NETWORK = DataSource.NETWORK;
    public static final DataSource CACHE = DataSource.CACHE;

    private UpdateSource() {
    }
}
