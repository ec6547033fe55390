package ru.melritra.pandora.model.domains.types;

import lombok.Data;

/**
 * A period a paid bundle can be bought for, with its price in rubles.
 */
@Data
public class PaidBundlePeriod {

    private Long id;
    private Integer price;
}
