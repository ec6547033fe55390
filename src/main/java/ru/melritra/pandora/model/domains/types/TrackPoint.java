package ru.melritra.pandora.model.domains.types;

import lombok.Data;

/**
 * A point of a trip: place (x latitude, y longitude) and time in seconds.
 */
@Data
public class TrackPoint {

    private Double x;
    private Double y;
    private Long ts;
}
