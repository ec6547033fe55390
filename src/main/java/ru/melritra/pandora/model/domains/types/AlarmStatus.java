/*
 * Holds one device's status as a status answer delivers it. The raw bit_state_1 value is turned
 * into named flags only when they are asked for.
 */
package ru.melritra.pandora.model.domains.types;

import java.util.List;

import lombok.Data;

/**
 * A device's alarm status as the server and the alarm report it.
 */
@Data
public class AlarmStatus {

    private Balance balance;
    private Long bit_state_1;
    private Long bit_state_bt;
    private Integer cabin_temp;
    private Double x;
    private Double y;
    private Integer rot;
    private Double voltage;
    private Integer fuel;
    private Integer gsm_level;
    private Integer out_temp;
    private Integer engine_temp;
    private Integer engine_rpm;
    private Integer online;
    private Long dtime;
    private Integer state;
    private Integer move;
    private Integer evaq;
    private Double speed;
    private List<TankStatus> tanks;
    private Integer engine_remains;

    /** The state flags of bit_state_1. */
    public AlarmStatusState getAlarmStatusState() {
        // Each call builds a new flags object, so changes made to it never reach bit_state_1.
        return AlarmStatusState.of(bit_state_1);
    }
}
