package ru.melritra.pandora.model.domains.json;

import lombok.Data;

/**
 * A geo zone of the account in short: its id.
 */
@Data
public class GeoZoneShortResult {

    private Long id;
}
