package unnamed;

/**
 * Second name of {@link DataSource}, kept for its callers.
 */
public final class UcrSource {

    public static final DataSource NETWORK = DataSource.NETWORK;

    private UcrSource() {
    }
}
