package ru.melritra.pandora.interactor.impl.params.device;

import lombok.Data;

/**
 * A command code to send to the device with this id.
 */
@Data
public class CommandParam {

    private final Long id;
    private final Integer command;
}
