package ru.melritra.pandora.ws.model;

import lombok.Data;

/**
 * A point of a device's current track: place (x latitude, y longitude) and time.
 */
@Data
public class WsTrackPoint {

    private Long dev_id;
    private Double x;
    private Double y;
    private Long dtime;
}
