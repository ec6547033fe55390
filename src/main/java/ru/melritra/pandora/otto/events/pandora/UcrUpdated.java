package ru.melritra.pandora.otto.events.pandora;

import lombok.Value;
import unnamed.DataSource;

/**
 * The result code of a command sent to the device (or to its Bluetooth address).
 */
@Value
public class UcrUpdated {

    Long devId;
    String address;
    int command;
    int code;
    DataSource type;
}
