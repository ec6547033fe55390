package unnamed;

import lombok.Getter;

/**
 * A phone call notification for the watch: its state code, number and contact name.
 */
@Getter
public abstract class CallPayload extends QueuedNotification {

    private final int state;
    private final String number;
    private final String name;

    protected CallPayload(int state, String number, String name) {
        this.state = state;
        this.number = number;
        this.name = name;
    }

    @Override
    public byte[] getBytes() {
        return encode(state, false, number, name);
    }
}
