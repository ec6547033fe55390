package unnamed;

import ru.melritra.pandora.PandoraConstants;

/**
 * The phone's time when the message was made, for the watch's extended protocol.
 */
public class SyncMessage extends QueuedNotification {

    @Override
    public byte[] getBytes() {
        return encode(PandoraConstants.ProtocolConstants.SYNC_TIME_NOTIFICATION_CODE, true, getCreatedAt());
    }
}
