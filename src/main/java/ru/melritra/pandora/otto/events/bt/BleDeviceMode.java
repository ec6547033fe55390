package ru.melritra.pandora.otto.events.bt;

import lombok.Value;
import unnamed.BleOperatingMode;

/**
 * The operating mode a Bluetooth alarm reported.
 */
@Value
public class BleDeviceMode {
    BleOperatingMode mode;
}
