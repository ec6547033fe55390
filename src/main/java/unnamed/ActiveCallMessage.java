package unnamed;

/**
 * {@link ActiveCall} in the watch's extended protocol.
 */
public class ActiveCallMessage extends ActiveCall {

    public ActiveCallMessage(String number, String name, long startTime) {
        super(number, name, startTime);
    }

    @Override
    public byte[] getBytes() {
        return encode(getState(), true, getNumber(), getName(), getStartTime());
    }
}
