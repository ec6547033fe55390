/*
 * Holds at most one alarm ringtone. start stops any ringtone already playing, then plays the
 * default alarm sound, and stop silences it.
 */
package unnamed;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Plays the phone's alarm sound while the watch is looking for the phone.
 */
public final class SignalPlayer {

    private static Ringtone ringtone;

    private SignalPlayer() {
    }

    public static synchronized void start(Context context) {
        // Stopping first keeps a repeated start from leaving an earlier ringtone playing with no
        // reference left to stop it.
        stop();
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        // getRingtone can give null when no alarm sound resolves, and then nothing plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public static synchronized void stop() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }
}
