package ru.melritra.pandora.model.domains.types;

import lombok.Data;

/**
 * The alarm's state flags: engine running, immobilizer, tracking, heater (temp), locked, alarm, GPS fix.
 */
@Data
public class AlarmStatusState {

    private boolean b_engine;
    private boolean b_immo;
    private boolean b_tracking;
    private boolean b_temp;
    private boolean b_locked;
    private boolean b_alarm;
    private boolean b_gps;
}
