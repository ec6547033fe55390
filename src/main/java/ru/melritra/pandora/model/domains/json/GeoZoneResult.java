package ru.melritra.pandora.model.domains.json;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A geo zone in full: its shape ("circle", "polygon" or "polyline"), its points as a
 * JSON list of [latitude, longitude] pairs (a circle has only its centre) and a circle's radius in
 * metres.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GeoZoneResult extends BaseResult {

    private Long id;
    private String type;
    private String points;
    private Double radius;
}
