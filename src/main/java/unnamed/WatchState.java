package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import lombok.Getter;
import lombok.Setter;

/**
 * What the watch link remembers between events: the current call, the audio settings saved
 * around it and the queue of other apps' notifications.
 */
@Getter
@Setter
public class WatchState {

    private CallPayload currentCall;
    private String phoneNumber;
    private long callStartTime;
    private boolean microphoneMuted;
    private boolean speakerphoneOn;
    private int ringerVolume;
    private final Queue<PushNotification> pushQueue = new ConcurrentLinkedQueue<>();

    /**
     * The newest queued notification, or null; older ones are dropped.
     */
    public PushNotification getLastPush() {
        while (pushQueue.size() > 1) {
            pushQueue.poll();
        }
        return pushQueue.peek();
    }
}
