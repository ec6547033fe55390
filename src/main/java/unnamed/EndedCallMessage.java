package unnamed;

/**
 * {@link EndedCall} in the watch's extended protocol.
 */
public class EndedCallMessage extends EndedCall {

    public EndedCallMessage(String number, String name) {
        super(number, name);
    }

    @Override
    public byte[] getBytes() {
        return encode(getState(), true, getNumber(), getName());
    }
}
