package ru.melritra.pandora.model.domains.types;

import lombok.Data;

/**
 * The balance of the device's SIM card.
 */
@Data
public class Balance {

    private Double value;
}
