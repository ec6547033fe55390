package unnamed;

import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.smartwatch.Payload;

/**
 * The result of an alarm command for the watch: command, result code and the alarm's state flags.
 */
public class CommandResponse implements Payload {

    private final int command;
    private final int code;
    private final AlarmStatus status;

    public CommandResponse(int command, int code, AlarmStatus status) {
        this.command = command;
        this.code = code;
        this.status = status;
    }

    /**
     * Flags: bit 0 engine, bit 1 immobilizer, bit 2 tracking, bit 3 heater; 0 without a status.
     */
    @Override
    public byte[] getBytes() {
        AlarmStatusState state = status == null ? null : status.getAlarmStatusState();
        int flags = state == null ? 0 : (state.isB_engine() ? 1 : 0) | (state.isB_immo() ? 2 : 0)
                | (state.isB_tracking() ? 4 : 0) | (state.isB_temp() ? 8 : 0);
        return new byte[]{(byte) command, (byte) code, (byte) flags};
    }
}
