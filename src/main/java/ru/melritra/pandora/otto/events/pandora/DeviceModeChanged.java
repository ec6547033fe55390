package ru.melritra.pandora.otto.events.pandora;

import lombok.Value;
import unnamed.DeviceMode;

/**
 * The device started or stopped moving or being towed.
 */
@Value
public class DeviceModeChanged {

    long devId;
    DeviceMode mode;
}
