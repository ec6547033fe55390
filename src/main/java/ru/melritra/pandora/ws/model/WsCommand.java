package ru.melritra.pandora.ws.model;

import lombok.Data;

/**
 * The result code of a command as the updates stream pushes it.
 */
@Data
public class WsCommand {

    private Long dev_id;
    private Integer command;
    private Integer result;
}
