package ru.melritra.pandora.model.domains.types;

import lombok.Data;

/**
 * An event of a device's feed: its codes, time, state bits and place (values reports carry the place in values).
 */
@Data
public class LentaEvent {

    private Long id;
    private Long dev_id;
    private Long dtime;
    private Integer eventid1;
    private Integer eventid2;
    private Long bit_state_1;
    private Double x;
    private Double y;
    private Values values;

    /**
     * The reported values; x and y are degrees times 1,000,000.
     */
    @Data
    public static class Values {

        private Integer x;
        private Integer y;
    }
}
