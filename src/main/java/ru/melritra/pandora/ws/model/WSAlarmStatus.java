package ru.melritra.pandora.ws.model;

import com.google.gson.JsonElement;

import java.util.List;

import lombok.Data;
import ru.melritra.pandora.model.domains.types.TankStatus;

/**
 * A device's status as the updates stream pushes it; absent fields are null and keep their old
 * values. Balance and track are nested objects parsed on their own.
 */
@Data
public class WSAlarmStatus {

    private Long dev_id;
    private JsonElement balance;
    private JsonElement track;
    private Long bit_state_1;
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
    private Integer online_mode;
    private Long online;
    private Integer state;
    private Integer move;
    private Integer evaq;
    private Double speed;
    private List<TankStatus> tanks;
    private Integer engine_remains;
}
