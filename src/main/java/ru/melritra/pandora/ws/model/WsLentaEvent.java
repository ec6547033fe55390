package ru.melritra.pandora.ws.model;

import lombok.Data;

/**
 * A new event of a device as the updates stream pushes it.
 */
@Data
public class WsLentaEvent {

    private Long id;
    private Long dev_id;
    private Long dtime;
    private Integer eventid1;
    private Integer eventid2;
    private Long bit_state_1;
    private Double x;
    private Double y;
}
