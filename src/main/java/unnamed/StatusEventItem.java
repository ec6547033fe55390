package unnamed;

/**
 * The trip list row for a service (values) event.
 */
public class StatusEventItem extends ValuesItemData {
}
