package unnamed;

/**
 * What a service event's detail screen loads: the event's geo zone.
 */
public class ServiceEventInteractor extends GeoZoneInteractor {
}
