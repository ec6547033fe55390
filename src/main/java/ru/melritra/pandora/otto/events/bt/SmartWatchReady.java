package ru.melritra.pandora.otto.events.bt;

import lombok.Value;

/**
 * The smart watch is connected and ready.
 */
@Value
public class SmartWatchReady {

    String address;
    String name;
}
