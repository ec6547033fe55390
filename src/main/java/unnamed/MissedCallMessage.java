package unnamed;

/**
 * {@link MissedCall} in the watch's extended protocol, without the speaker and microphone modes.
 */
public class MissedCallMessage extends MissedCall {

    public MissedCallMessage(String number, String name, long startTime) {
        super(null, null, number, name, startTime);
    }

    @Override
    public byte[] getBytes() {
        return encode(getState(), true, getNumber(), getName(), getStartTime());
    }
}
