package unnamed;

import lombok.Getter;
import ru.melritra.pandora.PandoraConstants;

/**
 * A phone call notification for the watch: its state code, number and contact name, each cut to
 * the length the watch takes.
 */
@Getter
public abstract class CallPayload extends QueuedNotification {

    private final int state;
    private final String number;
    private final String name;

    protected CallPayload(int state, String number, String name) {
        this.state = state;
        this.number = limit(number, PandoraConstants.ProtocolConstants.MAX_PHONE_NUMBER_LENGTH);
        this.name = limit(name, PandoraConstants.ProtocolConstants.MAX_CONTACT_NAME_LENGTH);
    }

    @Override
    public byte[] getBytes() {
        return encode(state, false, number, name);
    }
}
