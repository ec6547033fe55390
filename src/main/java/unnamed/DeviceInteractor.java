package unnamed;

/**
 * Refreshes one device from the server; every screen gets one through its injector.
 */
public class DeviceInteractor {
}
