package unnamed;

import ru.melritra.pandora.PandoraConstants;

/**
 * Another app's notification in the watch's extended protocol, under its code there.
 */
public class PushMessage extends PushPayload {

    public PushMessage(String title, String text, String appName) {
        super(appName, title, text);
    }

    @Override
    public byte[] getBytes() {
        return encode(PandoraConstants.ProtocolConstants.PUSH_NOTIFICATION_CODE, true, getAppName(), getTitle(), getText());
    }
}
