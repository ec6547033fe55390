/*
 * Works out a mode from a status, with towing taking precedence over moving. A counter that is
 * null or zero does not count.
 */
package unnamed;

import ru.melritra.pandora.model.domains.types.AlarmStatus;

/**
 * Works out a device's mode from its status.
 */
public final class DeviceModeUtils {

    private DeviceModeUtils() {
    }

    public static DeviceMode fromStatus(AlarmStatus status) {
        // For example, evaq 1 with move 1 gives EVACUATING, and both at 0 or null give STAYING.
        if (status.getEvaq() != null && status.getEvaq() > 0) return DeviceMode.EVACUATING;
        if (status.getMove() != null && status.getMove() > 0) return DeviceMode.MOVING;
        return DeviceMode.STAYING;
    }
}
