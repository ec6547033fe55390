package ru.melritra.pandora.model.domains.types;

import com.google.gson.JsonElement;

import lombok.Data;

/**
 * An event of a device's feed: its codes, time, state bits and place (values reports carry the place in values).
 * A service event adds its kind (type, 5 for a geo zone) and zone; a trip its start and end (times in
 * seconds, places in degrees times 1,000,000), length in km, speed, whether it is closed and whether
 * it was driven under alarm.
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
    private JsonElement body;
    private Double voltage;
    private Integer out_temp;
    private Integer cabin_temp;
    private Integer engine_temp;
    private Integer type;
    private Long geozone_id;
    private Long start;
    private Long end;
    private Integer start_x;
    private Integer start_y;
    private Integer end_x;
    private Integer end_y;
    private Double len;
    private Double speed;
    private Integer closed;
    private boolean alarm;

    /** The state flags of bit_state_1, as a status has them. */
    public AlarmStatusState getAlarmStatusState() {
        return AlarmStatusState.of(bit_state_1);
    }

    /**
     * The reported values; x and y are degrees times 1,000,000.
     */
    @Data
    public static class Values {

        private Integer x;
        private Integer y;
    }
}
