package ru.melritra.pandora.otto.events.pandora;

import lombok.Value;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import unnamed.DataSource;

/**
 * A new status of the device (or of its Bluetooth address), and where it came from.
 */
@Value
public class LastStatusUpdated {

    long devId;
    String address;
    AlarmStatus status;
    DataSource type;
}
