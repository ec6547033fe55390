/*
 * Holds the device list from a server answer, along with the status and error text that every
 * answer inherits.
 */
package ru.melritra.pandora.model.domains.json;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.melritra.pandora.model.domains.types.Device;

/**
 * The devices of the logged-in account.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DevicesResult extends BaseResult {

    private List<Device> devices;
}
