package ru.melritra.pandora.model.domains.json;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The answer to adding a device: whether it must first be transferred to the PRO service.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AddDeviceResult extends BaseResult {

    private boolean transfer;
}
