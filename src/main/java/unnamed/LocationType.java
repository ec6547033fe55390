package unnamed;

/**
 * The provider kind of a location fix.
 */
public enum LocationType {
    GPS, NETWORK
}
