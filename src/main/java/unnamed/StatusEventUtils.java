package unnamed;

/**
 * Titles and icons of service (values) events in a trip's list.
 */
public class StatusEventUtils extends ValuesItemUtils {
}
