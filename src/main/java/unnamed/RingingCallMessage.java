package unnamed;

import ru.melritra.pandora.PandoraConstants;

/**
 * {@link RingingCall} in the watch's extended protocol, under its code there.
 */
public class RingingCallMessage extends RingingCall {

    public RingingCallMessage(String number, String name) {
        super(number, name);
    }

    @Override
    public byte[] getBytes() {
        return encode(PandoraConstants.ProtocolConstants.INCOMING_CALL_NOTIFICATION_CODE, true, getNumber(), getName());
    }
}
