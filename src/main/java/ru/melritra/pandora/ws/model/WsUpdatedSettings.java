package ru.melritra.pandora.ws.model;

import lombok.Data;

/**
 * The settings of this device were changed elsewhere.
 */
@Data
public class WsUpdatedSettings {

    private Long dev_id;
}
