package ru.melritra.pandora.otto.events.pandora;

import lombok.Value;

/**
 * The event feed of the device's current track has changed.
 */
@Value
public class CurrentTrackLentaUpdated {

    long id;
}
