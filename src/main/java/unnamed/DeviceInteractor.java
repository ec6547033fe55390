package unnamed;

/**
 * Refreshes one device from the server; every screen gets one through its injector.
 */
public class DeviceInteractor extends StatusInteractor {

    public void refreshDevice(long deviceId) {
        execute(deviceId);
    }
}
