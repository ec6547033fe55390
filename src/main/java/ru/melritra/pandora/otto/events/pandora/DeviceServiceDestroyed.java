package ru.melritra.pandora.otto.events.pandora;

/**
 * The device update service has stopped.
 */
public class DeviceServiceDestroyed {
}
