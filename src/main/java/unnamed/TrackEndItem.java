package unnamed;

/**
 * The trip list row for the end of the trip: the current-track list's finish row.
 */
public class TrackEndItem extends TrackFinishItem {
}
