package unnamed;

import ru.melritra.pandora.PandoraConstants;

/**
 * The phone's current time as text, for the watch's basic protocol.
 */
public class TimeMessage extends QueuedNotification {

    private final String time;

    public TimeMessage(String time) {
        this.time = time;
    }

    @Override
    public byte[] getBytes() {
        return encode(PandoraConstants.SYNC_TIME_NOTIFICATION_CODE, false, time);
    }
}
