package ru.melritra.pandora.otto.events.bt;

/**
 * The chosen Bluetooth device does not offer the expected services.
 */
public class NotSupportedDevice {
}
