/*
 * Collects the app's shared fixed values: string keys and action names, server and websocket
 * message tokens, and numeric codes for commands, device events, notifications and request
 * results. A nested class holds byte-level protocol codes and sizes. Every member is static, so
 * other classes read them directly and nothing needs to be set up first. Logic lives in two static
 * methods only: isAlarmEvent classifies an event and sub-event id pair against the event
 * constants, and CommandCodes.resolveCommandCode swaps a requested command for its opposite using
 * the current AlarmStatus flags.
 */
package ru.melritra.pandora;

import ru.melritra.pandora.model.domains.types.AlarmStatus;

public class PandoraConstants {

    /**
     * Each key below is a distinct string under the shared "ru.melritra.pandorattc." prefix. A new
     * key that repeated an existing value would make the two constants read and overwrite the same
     * entry.
     */
    public static final String PHONE_EXTRA = "ru.melritra.pandorattc.PHONE_EXTRA";
    public static final String IS_SHOW_OUT_TEMP_ARG = "ru.melritra.pandorattc.IS_SHOW_OUT_TEMP_ARG";
    public static final String PUSH_DATA_EXTRA = "ru.melritra.pandorattc.PUSH_DATA_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public static final String EVENT_EXTRA = "ru.melritra.pandorattc.EVENT_EXTRA";
    public static final String INIT_WIDGET_DATA_EXTRA = "ru.melritra.pandorattc.INIT_WIDGET_DATA_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String TITLE_EXTRA = "ru.melritra.pandorattc.TITLE_EXTRA";
    public static final String COMMENT_EXTRA = "ru.melritra.pandorattc.COMMENT_EXTRA";
    public static final String EVENTS_EXTRA = "ru.melritra.pandorattc.EVENTS_EXTRA";
    public static final String URI_EXTRA = "ru.melritra.pandorattc.URI_EXTRA";
    public static final String BUNDLE_EXTRA = "ru.melritra.pandorattc.BUNDLE_EXTRA";
    public static final String BUNDLE_ID_EXTRA = "ru.melritra.pandorattc.BUNDLE_ID_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public static final String WIDGET_ID_EXTRA = "ru.melritra.pandorattc.WIDGET_ID_EXTRA";
    public static final String TRACK_EXTRA = "ru.melritra.pandorattc.TRACK_EXTRA";
    public static final String FILE_EXTRA = "ru.melritra.pandorattc.FILE_EXTRA";
    public static final String PHONE_TYPE_EXTRA = "ru.melritra.pandorattc.PHONE_TYPE_EXTRA";
    public static final String ADD_BT_FROM_LIST_DEVICE_EXTRA = "ru.melritra.pandorattc.ADD_BT_FROM_LIST_DEVICE_EXTRA";
    public static final String ONLY_UPDATE_FIRMWARE_EXTRA = "ru.melritra.pandorattc.ONLY_UPDATE_FIRMWARE_EXTRA";
    public static final String COMMAND_ID_EXTRA = "ru.melritra.pandorattc.COMMAND_ID_EXTRA";
    public static final String COMMAND_CODE_EXTRA = "ru.melritra.pandorattc.COMMAND_CODE_EXTRA";
    public static final String IS_LOGOUT_EXTRA = "ru.melritra.pandorattc.IS_LOGOUT_EXTRA";
    public static final String IS_PANDORA_SPUTNIK_QUESTIONS_EXTRA = "ru.melritra.pandorattc.IS_PANDORA_SPUTNIK_QUESTIONS_EXTRA";
    public static final String DEMO_LOGIN = "demo";
    public static final String DEMO_PASSWORD = "password";

    /**
     * Single-letter mode tokens, grouped as off/on pairs. All eight letters are distinct, so a
     * token identifies exactly one mode.
     */
    public static final String PHONE_NORMAL_MODE = "U";
    public static final String PHONE_SILENCE_MODE = "S";
    public static final String PHONE_MIC_OFF_MODE = "D";
    public static final String PHONE_MIC_ON_MODE = "E";
    public static final String PHONE_SPEAKER_OFF_MODE = "H";
    public static final String PHONE_SPEAKER_ON_MODE = "L";
    public static final String SMS_CANNOT_RECEIVE_MODE = "N";
    public static final String SMS_CAN_RECEIVE_MODE = "M";
    public static final String PANDORA_BUNDLE_CHECK_STATE = "check";
    public static final String PANDORA_BUNDLE_WORK_STATE = "work";
    public static final String WEBSOCKET_STATE_TYPE = "state";
    public static final String WEBSOCKET_POINT_TYPE = "point";
    public static final String WEBSOCKET_INITIAL_STATE_TYPE = "initial-state";
    public static final String WEBSOCKET_EVENT_TYPE = "event";
    public static final String WEBSOCKET_UPDATE_SETTINGS_TYPE = "update-settings";
    public static final String WEBSOCKET_COMMAND_TYPE = "command";
    public static final String RESPONSE_STATUS_FAIL = "fail";
    public static final String RESPONSE_STATUS_SID_EXPIRED = "sid-expired";
    public static final String RESPONSE_STATUS_NEED_TRANSFER = "Device not found in PRO. Transfer is possible";
    /**
     * The call codes mix byte and int types, e.g. ACCEPT_CALL_CODE is a byte but SILENT_CALL_CODE
     * is an int. A caller that needs a byte must cast the int ones.
     */
    public static final int HTTP_RETRY_COUNT = 3;
    public static final byte ACCEPT_CALL_CODE = 4;
    public static final byte REJECT_CALL_CODE = 1;
    public static final int SILENT_CALL_CODE = 3;
    public static final byte CONTROL_TIME_SYNC_CODE = 5;
    public static final byte WATCH_ACEPT_CALL_CODE = 35;
    public static final byte WATCH_REJECT_CALL_CODE = 32;
    public static final int MIC_CODE = 6;
    public static final int SPEAKER_CODE = 2;
    public static final int SOS_CODE = 7;
    public static final byte TIME_SYNC_SUBCOMMAND_CODE = 39;
    /**
     * This evaluates to 40 seconds. It is a different value from
     * ProtocolConstants.COMMAND_EXECUTE_TIMEOUT_SEC, which is 10, so a bare reference must be
     * qualified with the intended class.
     */
    public static final int COMMAND_EXECUTE_TIMEOUT_SEC = (30 + 10);
    public static final int WIDGET_COMMANDS_FREQ_SEC = 5;
    /**
     * This evaluates to 2 * 60 = 120 seconds, against 5 seconds for WIDGET_COMMANDS_FREQ_SEC.
     */
    public static final int WIDGET_UPDATES_FREQ_SEC = 2 * 60;
    /**
     * History feed item types 0, 1 and 2. LENTA_LIMIT, just below, is a separate count of 20 and
     * not another type.
     */
    public static final int LENTA_HISTORY_EVENT_TYPE = 0;
    public static final int LENTA_HISTORY_SERVICE_EVENT_TYPE = 1;
    public static final int LENTA_HISTORY_TRACK_EVENT_TYPE = 2;
    public static final int LENTA_LIMIT = 20;
    public static final int PIN_TIMEOUT_SEC = 60;
	public static final int SETTINGS_TIMEOUT_SEC = 10;
    public static final float DISABLED_ALPHA = 0.2f;
    public static final String NAV_SMART_TYPE = "nav-smart";
	/**
	 * NAV_DEVICE_TYPE_STRING and NAV_TYPE hold the same "nav" value, so a string comparison cannot
	 * tell which of the two constants produced it.
	 */
	public static final String NAV_DEVICE_TYPE_STRING = "nav";
	public static final String NAV09_MODEL_STRING = "NAV09";
	public static final String ALARM_BT_DEVICE_TYPE_STRING = "alarmBT";
	public static final String NAV8_DEVICE_TYPE_STRING = "nav8";
	public static final String NAV_TYPE = "nav";
	public static final String SPUTNIK_TYPE = "sputnik";
	public static final String ROAMING_TYPE = "roaming";
    public static final String MANAGER_TYPE = "pers-man";
	public static final String VIP_STATE_TYPE = "vip";
	public static final String ASSISTANCE_TYPE = "assistance";
    public static final int MIN_SEARCH_CHARACTERS_COUNT = 3;
	public static final String NOTIFICATION_CHANNEL_ID = "ru.melritra.pandorattc.PANDORA_NOTIFICATION_CHANNEL";
    public static final String SW_NOTIFICATION_CHANNEL_ID = "ru.melritra.pandorattc.SW_NOTIFICATION_CHANNEL_ID";
    public static final String BLUETOOTH_NOTIFICATION_CHANNEL_ID = "ru.melritra.pandorattc.BLUETOOTH_NOTIFICATION_CHANNEL_ID";
	public static final int PRO_P_ON_API_VERSION = 3;
	/**
	 * These app-side codes (0, 1, 3, 4, 5, 8) share names with the short codes in
	 * ProtocolConstants (80, 81, 83, 84, 85, 88). Each pair differs by 80, and the two sets are
	 * separate values.
	 */
	public static final int INCOMING_CALL_NOTIFICATION_CODE = 0;
	public static final int END_CALL_NOTIFICATION_CODE = 1;
	public static final int PUSH_NOTIFICATION_CODE = 3;
    public static final int SOS_CONFIRM_NOTIFICATION_CODE = 9;
    public static final int SYNC_TIME_NOTIFICATION_CODE = 8;
	public static final int OUTGOING_CALL_NOTIFICATION_CODE = 5;
	public static final int DURATION_CALL_NOTIFICATION_CODE = 4;
	public static final String START_UPDATING_WIDGET_ACTION = "ru.melritra.pandorattc.START_UPDATING_WIDGET_ACTION";
	public static final String GET_UPDATES_WIDGET_ACTION = "ru.melritra.pandorattc.GET_UPDATES_WIDGET_ACTION";
	public static final String COMPLETE_UPDATING_WIDGET_ACTION = "ru.melritra.pandorattc.COMPLETE_UPDATING_WIDGET_ACTION";
	public static final String UPDATE_WIDGET_ACTION = "ru.melritra.pandorattc.UPDATE_WIDGET_ACTION";
	public static final String REQUEST_WIDGET_DATA_ACTION = "ru.melritra.pandorattc.REQUEST_WIDGET_DATA_ACTION";
	public static final String RESPONSE_WIDGET_DATA_ACTION = "ru.melritra.pandorattc.RESPONSE_WIDGET_DATA_ACTION";
	/**
	 * Contact types run without gaps from NONE at 0 to 7.
	 */
	public static final int NONE_CONTACT_TYPE = 0;
	public static final int EMAIL_CONTACT_TYPE = 1;
	public static final int PHONE_SMS_CONTACT_TYPE = 2;
	public static final int PHONE_CALL_CONTACT_TYPE = 3;
	public static final int DEVICE_ANDROID_CONTACT_TYPE = 4;
	public static final int DEVICE_IOS_CONTACT_TYPE = 5;
	public static final int DEVICE_ANDROID_FCM_CONTACT_TYPE = 6;
	public static final int DEVICE_IOS_FCM_CONTACT_TYPE = 7;
	public static final int DEVICE_SERVICE_FOREGROUND_NOTIFICATION_ID = 6;
	public static final int BLE_DEVICE_FIND_NOTIFICATION_ID = 3;
	public static final int BLE_FOREGROUND_NOTIFICATION_ID = 2;
	public static final int BLE_COMMUNICATION_NOTIFICATION_ID = 5;
	/**
	 * Request codes are distinct multiples of 10 from 10 to 70, so a result carrying one of them
	 * maps back to one constant.
	 */
	public static final int PIN_ACTIVITY_REQUEST_CODE = 10;
    public static final int TRANSFER_TO_PRO_P_ON_REQUEST_CODE = 50;
	public static final int NOTIFICATION_SETTINGS_ACTIVITY_REQUEST_CODE = 20;
    public static final int ADD_DEVICE_ACTIVITY_REQUEST_CODE = 30;
    public static final int SELECT_SOUND_REQUEST_CODE = 40;
	public static final int PHONE_CONTACTS_ACTIVITY_REQUEST_CODE = 60;
    public static final int BLE_DEVICES_ACTIVITY_REQUEST_CODE = 70;
	public static final String DEVICE_SERVICE_CHANNEL_ID = "ru.melritra.pandorattc.DEVICE_SERVICE_CHANNEL_ID";
	public static final String ALARM_NOTIFICATION_CHANNEL_ID = "ru.melritra.pandorattc.PANDORA_ALARM_NOTIFICATION_CHANNEL";
	/**
	 * The value of FILTER_EVENTS_NAME is "nonalarms", which is distinct from FILTER_ALARMS_NAME's
	 * "alarms".
	 */
	public final static String FILTER_EVENTS_NAME = "nonalarms";
	public final static String FILTER_ALARMS_NAME = "alarms";
    public final static String FILTER_SERVICE_EVENTS_NAME = "service_events";
	public final static String FILTER_TRACKS_NAME = "tracks";
	public final static String FILTER_DRIVING_NAME = "driving";
	public final static String PANDORA_KEY_NAME = "PANDORA_KEY";
	public final static long PRESS_BUTTON_TIMEOUT_MSEC = 1000;
	public final static int LAST_EVENT_SHOW_SEC = 10;
	public static final String SW_STOP_FIND_DEVICE_ACTION = "ru.melritra.pandorattc.SW_STOP_FIND_DEVICE_ACTION";
	/**
	 * 1000 * 60 gives 60000 milliseconds.
	 */
	public static final long NOTIFICATION_TIMEOUT_MILLIS = 1000 * 60;
    /**
     * Event ids are not declared in numeric order; ALERT is 3 but appears after 6. Some numbers
     * between 1 and 38, such as 18 and 21 to 31, have no constant here.
     */
    public static final int DEVICE_EVENT_ALARM_ON_ID = 1;
    public static final int DEVICE_EVENT_ALARM_OFF_ID = 2;
    public static final int DEVICE_EVENT_START_ENGINE_ID = 4;
    public static final int DEVICE_EVENT_STOP_ENGINE_ID = 5;
    public static final int DEVICE_EVENT_BLOCK_ENGINE_ID = 6;
    public static final int DEVICE_EVENT_ALERT_ID = 3;
    public static final int DEVICE_EVENT_SERVICE_MODE_ID = 7;
    public static final int DEVICE_EVENT_CHANGE_SETTINGS_ID = 8;
    public static final int DEVICE_EVENT_FILL_UP_ID = 9;
    public static final int DEVICE_EVENT_CRASH_ID = 10;
    public static final int DEVICE_EVENT_GSM_ID = 11;
    public static final int DEVICE_EVENT_EXTRA_CALL_ID = 12;
    public static final int DEVICE_EVENT_UNSUCCESSFUL_ENGINE_START_ID = 13;
    public static final int DEVICE_EVENT_TRACKING_ENABLE_ID = 14;
    public static final int DEVICE_EVENT_TRACKING_DISABLE_ID = 15;
    public static final int DEVICE_EVENT_POWER_DISABLE_ID = 16;
    public static final int DEVICE_EVENT_OPEN_TRUNK_ID = 17;
    public static final int DEVICE_EVENT_VOLTAGE_DOWN_ID = 19;
    public static final int DEVICE_EVENT_CHECK_ID = 20;
    public static final int DEVICE_EVENT_ALARM_ACTIVE_ENABLE_ID = 32;
    public static final int DEVICE_EVENT_ALARM_ACTIVE_DISABLE_ID = 33;
    public static final int DEVICE_EVENT_ACTIVE_SECURE_ALERT_ID = 34;
    public static final int DEVICE_EVENT_DRIVE_QUALITY_ID = 38;
    public static final int DEVICE_EVENT_PIT_ID = 37;
    /**
     * The values 220 and 250 sit far above the rest of the event ids.
     */
    public static final int DEVICE_EVENT_STATUS_BT_ID = 220;
    public static final int DEVICE_EVENT_NAV_POINT_ID = 250;
    /**
     * Sub-event ids overlap: 3 is the GSM incoming call, the anti-hijack engine block and the
     * external-sensor main zone alert. A sub-event id only has meaning together with its event id.
     */
    public static final int DEVICE_SUBEVENT_GSM_INCOMING_CALL_ID = 3;
    public static final int DEVICE_SUBEVENT_BLOCK_ENGINE_ANTI_HI_JACK_ID = 3;
    /**
     * Alert sub-events run without gaps from 1 to 16.
     */
    public static final int DEVICE_SUBEVENT_ALERT_ACCUM_ID = 1;
    public static final int DEVICE_SUBEVENT_ALERT_EXT_SENSOR_ALERT_ZONE_ID = 2;
    public static final int DEVICE_SUBEVENT_ALERT_EXT_SENSOR_MAIN_ZONE_ID = 3;
    public static final int DEVICE_SUBEVENT_ALERT_SENSOR_ALERT_ZONE_ID = 4;
    public static final int DEVICE_SUBEVENT_ALERT_SENSOR_MAIN_ZONE_ID = 5;
    public static final int DEVICE_SUBEVENT_ALERT_BRAKES_ID = 6;
    public static final int DEVICE_SUBEVENT_ALERT_HANDBRAKES_ID = 7;
    public static final int DEVICE_SUBEVENT_ALERT_ANGLE_SENSOR_ID = 8;
    public static final int DEVICE_SUBEVENT_ALERT_MOVING_SENSOR_ID = 9;
    public static final int DEVICE_SUBEVENT_ALERT_IGNITION_ID = 10;
    public static final int DEVICE_SUBEVENT_ALERT_TRUNK_ID = 11;
    public static final int DEVICE_SUBEVENT_ALERT_FRONT_LEFT_DOOR_ID = 12;
    public static final int DEVICE_SUBEVENT_ALERT_FRONT_RIGHT_DOOR_ID = 13;
    public static final int DEVICE_SUBEVENT_ALERT_BACK_LEFT_DOOR_ID = 14;
    public static final int DEVICE_SUBEVENT_ALERT_BACK_RIGHT_DOOR_ID = 15;
    public static final int DEVICE_SUBEVENT_ALERT_HOOD_ID = 16;

    // Alert, crash, active secure alert, or engine block by anti-hijack
    public static boolean isAlarmEvent(Integer eventId, Integer subEventId) {
        // eventId is unboxed for every comparison, so a null eventId throws
        // NullPointerException here before any rule is tested.
        if (eventId == DEVICE_EVENT_ALERT_ID) {
            return true;
        }
        if (eventId == DEVICE_EVENT_CRASH_ID) {
            return true;
        }
        if (eventId == DEVICE_EVENT_ACTIVE_SECURE_ALERT_ID) {
            return true;
        }
        // subEventId is only read, and unboxed, when eventId is 6. For example, (6, 3) gives true,
        // (6, 1) gives false, (6, null) throws, and (3, null) returns true before subEventId is
        // touched.
        return eventId == DEVICE_EVENT_BLOCK_ENGINE_ID && subEventId == DEVICE_SUBEVENT_BLOCK_ENGINE_ANTI_HI_JACK_ID;
    }

    /**
     * Command codes are a separate number space from the event ids above. For example,
     * TRACKING_ENABLE is 16 here while the tracking-enable event id is 14.
     */
    public final static class CommandCodes {
        public final static int ENABLE_SECURE = 1;
        public final static int DISABLE_SECURE = 2;
        public final static int TRACKING_ENABLE = 16;
        public final static int TRACKING_DISABLE = 32;
        public final static int ENGINE_START = 4;
        public final static int ENGINE_STOP = 8;
        public final static int HEAT_ENABLE = 21;
        public final static int HEAT_DISABLE = 22;
        public final static int HORN = 23;
        public final static int LIGHT_ROAD = 24;
        public final static int OPEN_TRUNK = 35;
        public final static int TIMER_CHANNEL_ENABLE = 33;
        public final static int TIMER_CHANNEL_DISABLE = 34;
        public final static int ACTIVE_SECURE_ENABLE = 17;
        public final static int ACTIVE_SECURE_DISABLE = 18;
        /**
         * There are two stay-home codes, 47 and 42; the second carries the PROPION suffix.
         */
        public final static int STAY_HOME = 47;
        public final static int STAY_HOME_PROPION = 42;
        public final static int ENABLE_SERVICE_MODE = 40;
        public final static int DISABLE_SERVICE_MODE_PROPION = 41;
        /**
         * CHECK is 255 (0xFF) and CALL is 65535 (0xFFFF), the largest unsigned 8-bit and 16-bit
         * values.
         */
        public final static int CHECK = 255;
        public final static int CALL = 65535;

        /**
         * Turns a toggle request into the code that matches current state, and only ENGINE_START,
         * TRACKING_ENABLE and HEAT_ENABLE are ever rewritten. Every other code, including the
         * disable codes, is returned unchanged, e.g. HORN 23 stays 23. A null alarmStatus always
         * yields the input code.
         */
        public static int resolveCommandCode(int commandCode, AlarmStatus alarmStatus) {
            if (commandCode == CommandCodes.ENGINE_START) {
                if (alarmStatus != null) {
                    // The engine is stopped only when it runs without the immobiliser flag. If the
                    // engine flag and the immobiliser flag are both set, 4 stays 4 and a start is
                    // sent instead of a stop.
                    if (alarmStatus.getAlarmStatusState().isB_engine() && !alarmStatus.getAlarmStatusState().isB_immo()) {
                        return CommandCodes.ENGINE_STOP;
                    }
                }
            } else if (commandCode == CommandCodes.TRACKING_ENABLE) {
                if (alarmStatus != null) {
                    // When tracking is already on, 16 becomes 32 so the request turns it off.
                    if (alarmStatus.getAlarmStatusState().isB_tracking()) {
                        return CommandCodes.TRACKING_DISABLE;
                    }
                }
            }  else if (commandCode == CommandCodes.HEAT_ENABLE) {
                if (alarmStatus != null) {
                    // When the temperature flag is set, 21 becomes 22.
                    if (alarmStatus.getAlarmStatusState().isB_temp()) {
                        return CommandCodes.HEAT_DISABLE;
                    }
                }
            }
            return commandCode;
        }
    }

	/**
	 * Byte-level codes and sizes used when building and reading device packets.
	 */
	public final static class ProtocolConstants {

        /**
         * 0xFFFF is 65535.
         */
        public static final int MANUFACTURE_ID = 0xFFFF;

        /**
         * Upper limits on field lengths, e.g. 14 for a phone number and 300 for a push message.
         */
        public static final int MAX_PHONE_NUMBER_LENGTH = 14;
        public static final int MAX_CONTACT_NAME_LENGTH = 48;
        public static final int MAX_DURATION_LENGTH = 5;
        public static final int MAX_PUSH_APP_NAME_LENGTH = 48;
        public static final int MAX_PUSH_TITLE_LENGTH = 48;
        public static final int MAX_PUSH_MESSAGE_LENGTH = 300;
		public final static int PC_BASE_TYPE = 5;
        public final static short INCOMING_CALL_NOTIFICATION_CODE = 80;
        public final static short END_CALL_NOTIFICATION_CODE = 81;
        public final static short PUSH_NOTIFICATION_CODE = 83;
        public final static short DURATION_CALL_NOTIFICATION_CODE = 84;
        public final static short OUTGOING_CALL_NOTIFICATION_CODE = 85;
        public final static short SYNC_TIME_NOTIFICATION_CODE = 88;
        /**
         * 0x01f1 is 497. Like PC_BASE_COMMAND_CODE (0x01e0, 480), it needs a short because it
         * exceeds the byte range.
         */
        public final static short SYNC_TIME_CODE = 0x01f1;
		public final static byte MARKER_FLASH_INDICATOR_CODE = 0x04;

        public final static short PC_BASE_COMMAND_CODE = 0x01e0;
        public final static byte IDENTIFICATION_COMMAND_CODE = 0x02;
		public final static int TELEMETRY_TYPE = 0x01;
        public final static byte NOTIFICATION_COMMAND_CODE = 0x03;
		public final static byte DEVICE_DMS_100_TYPE = 0x08;

        public final static byte CONTROL_COMMAND_CODE = 0x01;
        /**
         * Each response code is its request code with the high bit set: 0x01 gives 0x81, 0x17
         * gives 0x97, 0x03 gives 0x83, 0x19 gives 0x99, 0x08 gives 0x88 and 0x07 gives 0x87. The
         * (byte) cast is needed because 0x81 (129) is above 127; it is stored as -127, so
         * comparisons must be made against this byte constant and not the int literal.
         */
        public final static byte CONTROL_RESPONSE_CODE = (byte) 0x81;
        public final static byte PHONE_CONTROL_COMMAND_CODE = 0x10;
        public final static byte SUMMARY_TELEMETRY_CODE = 0x03;
        public final static byte GET_MODE_CODE = 0x17;
        public final static byte GET_MODE_RESPONSE_CODE = (byte) 0x97;
        public final static byte SUMMARY_TELEMETRY_RESPONSE_CODE = (byte) 0x83;
        public final static byte MANUFACTURE_DATA_CODE = 0x19;
        public final static byte MANUFACTURE_DATA_RESPONSE_CODE = (byte) 0x99;
		/**
		 * SUMMARY_TELEMETRY_BY_TYPE_CODE is 0x08, the same number as DEVICE_DMS_100_TYPE. The
		 * meaning of 0x08 depends on which field it is read from.
		 */
		public final static byte SUMMARY_TELEMETRY_BY_TYPE_CODE = 0x08;
		public final static byte SUMMARY_TELEMETRY_BY_TYPE_RESPONSE_CODE = (byte) 0x88;
		public final static byte EXTEND_TELEMETRY_CODE = 0x07;
        public final static byte EXTEND_TELEMETRY_RESPONSE_CODE = (byte) 0x87;
        /**
         * Manufacture data type ids 0x10 and 0x11, declared as int and not byte.
         */
        public final static int MANUFACTURE_DATA_TYPE_DEVICE_TYPE = 0x10;
        public final static int MANUFACTURE_DATA_TYPE_STATE_FLAGS = 0x11;
        public final static byte PHONE_CONTROL_READY_SUBCOMMAND_CODE = 0x26;
        /**
         * The signal range runs from -90 up to -50, so MIN is the more negative bound.
         */
        public final static float MIN_SIGNAL_LEVEL = -90f;
        public final static float MAX_SIGNAL_LEVEL = -50f;
        /**
         * The power range runs from 2600.0 to 3000.0.
         */
        public final static float MARKER_MIN_POWER_LEVEL = 2600.0f;
        public final static float MARKER_MAX_POWER_LEVEL = 3000.0f;
        public final static int UCR_TYPE = 4;

        /**
         * 0x02 and 0x03 are the ASCII start-of-text and end-of-text control characters.
         */
        public final static byte STX = 0x02;
        public final static byte ETX = 0x03;
        public final static int DEFAULT_PACKET_SIZE = 20;
        public final static byte DEVICE_MARKER_TYPE = 0x00;
        public final static byte DEVICE_RELAY_TYPE = 0x01;
        /**
         * Device type bytes, not in numeric order: 0x00, 0x01, 0x05, 0x04, 0x06, 0x0c, 0x0b, plus
         * 0x08 declared earlier.
         */
        public final static byte DEVICE_KEYCHAIN_D800_TYPE = 0x05;
        public final static byte DEVICE_NAV_035_TYPE = 0x04;
        public final static byte DEVICE_RHM_TYPE = 0x06;
        public final static byte DEVICE_NAV_09_TYPE = 0x0c;
        public final static byte DEVICE_KEYCHAIN_DXL030_TYPE = 0x0b;
		/**
		 * final fixes only the array reference, not its elements. Code that writes into either
		 * array changes the value for every reader.
		 */
		public final static byte[] MANUFACTURE_NOT_FOUND_KEY_VALUE = new byte[] { 0x0f, 0x0f, 0x0f, 0x0f};
		public final static int[] MANUFACTURE_LENGTH_BITS_POSITION = new int[] { 7, 6, 5, 4 };
        /**
         * Field widths in bytes: 1 for a signed 8-bit field, 2 for 16 bits and 4 for 32 bits.
         */
        public static final int S8_LENGTH = 1;
        public static final int U16_LENGTH = 2;
        public static final int U32_LENGTH = 4;
        /**
         * The small history type codes (0, 2, 3) and the markers HISTORY_NEXT and HISTORY_LAST
         * (253, 254) are separate values.
         */
        public static final int END_HISTORY_TYPE = 0;
        public static final int HISTORY_LAST_TYPE = 2;
        public static final int HISTORY_NEXT_TYPE = 3;
        public static final int HISTORY_NEXT = 253;
        public static final int HISTORY_LAST = 254;
        /**
         * This is 10 seconds, distinct from the outer PandoraConstants.COMMAND_EXECUTE_TIMEOUT_SEC
         * of 40.
         */
        public static final int COMMAND_EXECUTE_TIMEOUT_SEC = 10;
        public static final int DEVICE_UPDATE_SEC = 5;
        /**
         * HISTORY_BATCH_SIZE is 4, and DEVICE_UPDATE_SEC above is 5 seconds.
         */
        public static final int HISTORY_BATCH_SIZE = 4;
        public static final byte END_STRING_BYTE_CODE = 0;
    }
}
