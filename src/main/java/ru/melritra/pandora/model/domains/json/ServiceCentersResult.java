/*
 * Holds a server answer listing service centers, each with its place and contacts, beside the
 * inherited status.
 */
package ru.melritra.pandora.model.domains.json;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.melritra.pandora.model.domains.types.ServiceCenter;

/**
 * The service centers the server knows.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ServiceCentersResult extends BaseResult {

    private List<ServiceCenter> centers;
}
