package ru.melritra.pandora.otto.events.bt;

import lombok.Value;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;

/**
 * A Bluetooth LE scan found a device.
 */
@Value
public class LeScan {

    DeviceBluetoothContext device;
}
