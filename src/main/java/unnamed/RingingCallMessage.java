package unnamed;

/**
 * {@link RingingCall} in the watch's extended protocol.
 */
public class RingingCallMessage extends RingingCall {

    public RingingCallMessage(String number, String name) {
        super(number, name);
    }

    @Override
    public byte[] getBytes() {
        return encode(getState(), true, getNumber(), getName());
    }
}
