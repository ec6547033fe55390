package ru.melritra.pandora.otto.events.bt;

import lombok.Value;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;

/**
 * The Bluetooth link to an alarm was lost; the context is the alarm that was connected, or null.
 */
@Value
public class BleDisconnected {

    DeviceBluetoothContext deviceBleContext;
}
