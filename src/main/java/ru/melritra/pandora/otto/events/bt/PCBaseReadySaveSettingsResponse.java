package ru.melritra.pandora.otto.events.bt;

import lombok.Value;

/**
 * The Bluetooth alarm's answer to a request to save settings: whether it is ready to take them.
 */
@Value
public class PCBaseReadySaveSettingsResponse {

    boolean ready;
}
