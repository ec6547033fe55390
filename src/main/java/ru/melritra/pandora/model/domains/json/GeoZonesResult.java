package ru.melritra.pandora.model.domains.json;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The geo zones of the logged-in account.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GeoZonesResult extends BaseResult {

    private List<GeoZoneShortResult> geozones;
}
