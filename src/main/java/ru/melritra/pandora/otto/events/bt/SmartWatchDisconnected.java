package ru.melritra.pandora.otto.events.bt;

import lombok.Value;

/**
 * The bonded smart watch has disconnected.
 */
@Value
public class SmartWatchDisconnected {

    String name;
    String address;
}
