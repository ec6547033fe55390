package unnamed;

import ru.melritra.pandora.PandoraConstants;

/**
 * {@link ActiveCall} in the watch's extended protocol, under its code there.
 */
public class ActiveCallMessage extends ActiveCall {

    public ActiveCallMessage(String number, String name, long startTime) {
        super(number, name, startTime);
    }

    @Override
    public byte[] getBytes() {
        return encode(PandoraConstants.ProtocolConstants.OUTGOING_CALL_NOTIFICATION_CODE, true, getNumber(), getName(), getStartTime());
    }
}
