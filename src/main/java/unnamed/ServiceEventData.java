package unnamed;

/**
 * A service event of the feed, as its detail screen receives it.
 */
public class ServiceEventData extends ValuesItemData {
}
