package ru.melritra.pandora.otto.events.bt;

/**
 * The alarm connected over Bluetooth answered the PC base command: it is ready to take settings.
 */
public class PCBaseReadySaveSettingsResponse {
}
