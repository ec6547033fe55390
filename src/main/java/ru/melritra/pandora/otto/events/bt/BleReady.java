package ru.melritra.pandora.otto.events.bt;

/**
 * The alarm connected over Bluetooth is ready for commands.
 */
public class BleReady {
}
