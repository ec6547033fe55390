package unnamed;

import ru.melritra.pandora.PandoraConstants;

/**
 * {@link MissedCall} in the watch's extended protocol, under its code there, without the speaker
 * and microphone modes.
 */
public class MissedCallMessage extends MissedCall {

    public MissedCallMessage(String number, String name, long startTime) {
        super(null, null, number, name, startTime);
    }

    @Override
    public byte[] getBytes() {
        return encode(PandoraConstants.ProtocolConstants.DURATION_CALL_NOTIFICATION_CODE, true, getNumber(), getName(), getStartTime());
    }
}
