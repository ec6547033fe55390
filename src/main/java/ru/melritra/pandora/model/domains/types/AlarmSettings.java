package ru.melritra.pandora.model.domains.types;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import unnamed.PhoneTypes;

/**
 * A device's own settings as the server or its Bluetooth alarm keeps them, under their keys there.
 * Flags are 1 (on) or 0 (off); times of day and periods are minutes, the engine start voltage is
 * volts. A NAV-08 device uses the last group only.
 */
@Data
public class AlarmSettings {

    // Data transfer
    private Integer trans_alarm_event;
    private Integer trans_rouming;
    private Integer trans_auto_gsm;
    private Integer keep_alive;
    private Integer trans_auto_time;
    private Integer utc_offset;

    // Engine start: enable, the schedule (day 1 to 7, two slots each; day 0 is every day), start and stop conditions
    private Integer enstart_enable;
    private Integer engine_consider_fuel;
    private Integer enstart_day0;
    private Integer enstart_day0_time1;
    private Integer enstart_day11;
    private Integer enstart_day12;
    private Integer enstart_day1_time1;
    private Integer enstart_day1_time2;
    private Integer enstart_day21;
    private Integer enstart_day22;
    private Integer enstart_day2_time1;
    private Integer enstart_day2_time2;
    private Integer enstart_day31;
    private Integer enstart_day32;
    private Integer enstart_day3_time1;
    private Integer enstart_day3_time2;
    private Integer enstart_day41;
    private Integer enstart_day42;
    private Integer enstart_day4_time1;
    private Integer enstart_day4_time2;
    private Integer enstart_day51;
    private Integer enstart_day52;
    private Integer enstart_day5_time1;
    private Integer enstart_day5_time2;
    private Integer enstart_day61;
    private Integer enstart_day62;
    private Integer enstart_day6_time1;
    private Integer enstart_day6_time2;
    private Integer enstart_day71;
    private Integer enstart_day72;
    private Integer enstart_day7_time1;
    private Integer enstart_day7_time2;
    private Integer engine_start_temp;
    private Integer engine_start_temp_value;
    private Integer engine_start_voltage;
    private Double engine_start_voltage_value;
    private Integer engine_stop_time;
    private Integer engine_stop_time_value;
    private Integer engine_stop_temp;
    private Integer engine_stop_temp_value;
    private Integer engine_start_by_period;
    private Integer engine_start_period;
    // Only a Bluetooth alarm has these
    private boolean heaterInsteadAutostart;
    private boolean turboTimerEnabled;
    private Integer turboTimerWorkTime;

    // Hands free: the token's and the phone's signal levels (dB) and hysteresis (%)
    private boolean handsFreeEnableSecure;
    private boolean handsFreeDisableSecure;
    private boolean handsFreeDisableSound;
    private boolean handsFreeDisableSecureWithOpenedDoors;
    private boolean handsFreeDisableDisarmWithoutToken;
    private boolean handsFreeUsePhoneLikeToken;
    private Integer handsFreeTokenRSSILevel;
    private Integer handsFreeTokenHysteresisLevel;
    private Integer handsFreePhoneRSSILevel;
    private Integer handsFreePhoneHysteresisLevel;

    // Sensors: levels and their enable flags
    private Integer sensor_hit_level1;
    private Integer sensor_hit_level1_enable;
    private Integer sensor_hit_level2;
    private Integer sensor_hit_level2_enable;
    private Integer sensor_ext_level1;
    private Integer sensor_ext_level1_enable;
    private Integer sensor_ext_level2;
    private Integer sensor_ext_level2_enable;
    private Integer sensor_move;
    private Integer sensor_move_enable;
    private Integer sensor_incline;
    private Integer sensor_incline_enable;

    // The phones the alarm notifies, and the kinds of events (indexes into notification_events) each gets
    private Map<PhoneTypes.PhoneType, String> phones = new HashMap<>();
    private Map<PhoneTypes.PhoneType, List<Integer>> phone_events = new HashMap<>();

    // NAV-08: the enable bit mask, time zone (minutes), power-on period and reference time (minutes), GPS
    private Integer enable;
    private Integer timezone;
    private Integer power_on_period;
    private Integer power_on_reference_time;
    private Integer gps_activate;
    private Integer gps_find_timeout;
}
