package ru.melritra.pandora.otto.events.pandora;

import lombok.Value;

/**
 * A command sent to the device with this id failed.
 */
@Value
public class CommandFailed {

    long id;
}
