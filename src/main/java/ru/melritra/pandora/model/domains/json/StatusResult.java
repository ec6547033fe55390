/*
 * Holds a status answer with the latest alarm status of each device, keyed by device id.
 */
package ru.melritra.pandora.model.domains.json;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.melritra.pandora.model.domains.types.AlarmStatus;

/**
 * Device statuses by device id.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StatusResult extends BaseResult {

    private Map<Long, AlarmStatus> stats;
}
