package unnamed;

/**
 * How commands reach a device with Bluetooth control: over Bluetooth when connected (AUTO), or always over the network.
 */
public enum ConnectionType {
    AUTO, NETWORK
}
