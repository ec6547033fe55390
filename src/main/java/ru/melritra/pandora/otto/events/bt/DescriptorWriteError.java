package ru.melritra.pandora.otto.events.bt;

import lombok.Value;

/**
 * The watch rejected a descriptor write while connecting; the message says which one.
 */
@Value
public class DescriptorWriteError {

    String message;
}
