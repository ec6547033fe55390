package ru.melritra.pandora.otto.events.bt;

/**
 * The chosen Bluetooth device refused bonding.
 */
public class DeviceNotBonded {
}
