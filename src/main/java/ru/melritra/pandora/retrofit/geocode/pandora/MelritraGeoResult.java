package ru.melritra.pandora.retrofit.geocode.pandora;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.melritra.pandora.model.domains.json.BaseResult;

/**
 * The address the server's lookup found for a point.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MelritraGeoResult extends BaseResult {

    private String address;
}
