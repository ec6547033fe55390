package ru.melritra.pandora.model.domains.types;

import lombok.Data;
import unnamed.BitUtils;

/**
 * The alarm's state flags, read from the bits of bit_state_1: guard on (locked), immobilizer,
 * engine running, alarm, tracking, heater (temp), GPS fix.
 */
@Data
public class AlarmStatusState {

    public static final int LOCKED = 0;
    public static final int IMMO = 1;
    public static final int ENGINE = 2;
    public static final int ALARM = 3;
    public static final int TRACKING = 4;
    public static final int TEMP = 5;
    public static final int GPS = 6;

    private boolean b_engine;
    private boolean b_immo;
    private boolean b_tracking;
    private boolean b_temp;
    private boolean b_locked;
    private boolean b_alarm;
    private boolean b_gps;

    /** The flags of a bit_state_1 value; none are set for a null one. */
    public static AlarmStatusState of(Long bits) {
        long value = bits != null ? bits : 0;
        AlarmStatusState state = new AlarmStatusState();
        state.b_locked = BitUtils.getBit(value, LOCKED);
        state.b_immo = BitUtils.getBit(value, IMMO);
        state.b_engine = BitUtils.getBit(value, ENGINE);
        state.b_alarm = BitUtils.getBit(value, ALARM);
        state.b_tracking = BitUtils.getBit(value, TRACKING);
        state.b_temp = BitUtils.getBit(value, TEMP);
        state.b_gps = BitUtils.getBit(value, GPS);
        return state;
    }
}
