package ru.melritra.pandora.otto.events.pandora;

import lombok.Value;
import ru.melritra.pandora.model.domains.json.LentaItem;
import unnamed.DataSource;

/**
 * A new last event of the device (or of its Bluetooth address), and where it came from.
 */
@Value
public class LastEventUpdated {

    long devId;
    String address;
    LentaItem item;
    DataSource type;
}
