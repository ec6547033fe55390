package unnamed;

/**
 * What the device is doing: parked, moving or being towed.
 */
public enum DeviceMode {
    STAYING, MOVING, EVACUATING
}
