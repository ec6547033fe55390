package unnamed;

import lombok.Getter;
import ru.melritra.pandora.PandoraConstants;

/**
 * An outgoing call has started; the start time is in milliseconds.
 */
@Getter
public class ActiveCall extends CallPayload {

    private final long startTime;

    public ActiveCall(String number, String name, long startTime) {
        super(PandoraConstants.OUTGOING_CALL_NOTIFICATION_CODE, number, name);
        this.startTime = startTime;
    }

    @Override
    public byte[] getBytes() {
        return encode(getState(), false, getNumber(), getName(), startTime);
    }
}
