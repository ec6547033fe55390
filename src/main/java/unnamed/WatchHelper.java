/*
 * Static wrappers over AudioManager, TelecomManager and the contacts provider, with no state of
 * their own. Each method looks up the system service it needs from the given Context on every
 * call, so nothing is cached between calls.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import timber.log.Timber;

/**
 * The phone's call controls the watch uses: call state, speaker, microphone, ringer volume,
 * answering and ending calls, and contact names.
 */
public final class WatchHelper {

    private WatchHelper() {
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only MODE_IN_CALL counts, so a ringing phone or a call in MODE_IN_COMMUNICATION reads as not
     * active.
     */
    public static boolean isCallActive(Context context) {
        return audio(context).getMode() == AudioManager.MODE_IN_CALL;
    }

    public static boolean isSpeakerphoneOn(Context context) {
        return audio(context).isSpeakerphoneOn();
    }

    public static void setSpeakerphoneOn(Context context, boolean on) {
        audio(context).setSpeakerphoneOn(on);
    }

    public static boolean isMicrophoneMuted(Context context) {
        return audio(context).isMicrophoneMute();
    }

    public static void setMicrophoneMuted(Context context, boolean muted) {
        audio(context).setMicrophoneMute(muted);
    }

    public static int getRingerVolume(Context context) {
        return audio(context).getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * Flags 0 sets the volume without showing the volume panel or playing a sound. The value is in
     * the ring stream's own steps, from 0 to its maximum.
     */
    public static void setRingerVolume(Context context, int volume) {
        audio(context).setStreamVolume(AudioManager.STREAM_RING, volume, 0);
    }

    /**
     * Needs API 26 and the ANSWER_PHONE_CALLS permission; otherwise nothing happens.
     */
    public static void answerCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
            }
        } catch (SecurityException e) {
            // A refused permission is only logged, so the caller sees no error either way.
            Timber.e(e, null);
        }
    }

    /**
     * Needs API 28 and the ANSWER_PHONE_CALLS permission; otherwise nothing happens.
     */
    public static void endCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            }
        } catch (SecurityException e) {
            Timber.e(e, null);
        }
    }

    /**
     * The contact's name for the number, or null when unknown or contacts can't be read.
     */
    public static String getContactName(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // Uri.encode escapes the number so characters such as '+' or '#' stay within one path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // Try-with-resources closes the cursor on every path. Only the display name of the first
        // matching row is read.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
