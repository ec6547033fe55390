package ru.melritra.pandora.model.domains.types;

import lombok.Data;

/**
 * The fuel level of one tank.
 */
@Data
public class TankStatus {

    private Integer val;
}
