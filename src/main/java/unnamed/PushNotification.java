package unnamed;

import ru.melritra.pandora.PandoraConstants;

/**
 * Another app's notification, as queued for the watch and sent in the basic protocol.
 */
public class PushNotification extends PushPayload {

    public PushNotification(String appName, String title, String text) {
        super(appName, title, text);
    }

    @Override
    public byte[] getBytes() {
        return encode(PandoraConstants.PUSH_NOTIFICATION_CODE, false, getAppName(), getTitle(), getText());
    }
}
