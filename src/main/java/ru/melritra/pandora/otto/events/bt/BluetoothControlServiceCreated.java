package ru.melritra.pandora.otto.events.bt;

/**
 * The Bluetooth alarm client has started and can be used.
 */
public class BluetoothControlServiceCreated {
}
