package unnamed;

import ru.melritra.pandora.PandoraConstants;

/**
 * Answers the watch's SOS request: 1 when SOS messages are sent, 0 when they can't be.
 */
public class StatusMessage extends QueuedNotification {

    private final int status;

    public StatusMessage(int status) {
        this.status = status;
    }

    @Override
    public byte[] getBytes() {
        return encode(PandoraConstants.SOS_CONFIRM_NOTIFICATION_CODE, false, status);
    }
}
