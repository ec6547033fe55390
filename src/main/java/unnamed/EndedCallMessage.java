package unnamed;

import ru.melritra.pandora.PandoraConstants;

/**
 * {@link EndedCall} in the watch's extended protocol, under its code there.
 */
public class EndedCallMessage extends EndedCall {

    public EndedCallMessage(String number, String name) {
        super(number, name);
    }

    @Override
    public byte[] getBytes() {
        return encode(PandoraConstants.ProtocolConstants.END_CALL_NOTIFICATION_CODE, true, getNumber(), getName());
    }
}
