package ru.melritra.pandora.otto.events.pandora;

/**
 * The device update service has started.
 */
public class DeviceServiceCreated {
}
