package ru.melritra.pandora.otto.events.pandora;

import java.util.List;

import lombok.Value;
import ru.melritra.pandora.ws.model.WsTrackPoint;

/**
 * The device's current track has changed: full is true for a whole new track, false for an added point.
 */
@Value
public class CurrentTrackUpdated {

    long id;
    List<WsTrackPoint> points;
    boolean full;
}
