package ru.melritra.pandora.model.domains.types;

import lombok.Data;

/**
 * A device's alarm status as the server and the alarm report it.
 */
@Data
public class AlarmStatus {

    private AlarmStatusState alarmStatusState;
}
