package ru.melritra.pandora.otto.events.bt;

import lombok.Value;
import unnamed.BleDeviceMode2;

/**
 * The operating mode a Bluetooth alarm reported.
 */
@Value
public class BleDeviceMode {
    BleDeviceMode2 mode;
}
