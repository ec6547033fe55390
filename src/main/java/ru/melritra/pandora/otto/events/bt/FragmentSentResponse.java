package ru.melritra.pandora.otto.events.bt;

import lombok.Value;

/**
 * A firmware upload over Bluetooth ended: loaded when every fragment was accepted.
 */
@Value
public class FragmentSentResponse {
    boolean loaded;
}
