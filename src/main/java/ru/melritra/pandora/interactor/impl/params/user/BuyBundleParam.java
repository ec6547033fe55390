package ru.melritra.pandora.interactor.impl.params.user;

import lombok.Data;

/**
 * A bundle period to buy for a device or for the account (the id is the device's or the user's);
 * a roaming period also gives its first and last day (seconds since the epoch).
 */
@Data
public class BuyBundleParam {

    private final Long periodId;
    private final Long id;
    private Long start;
    private Long end;
}
