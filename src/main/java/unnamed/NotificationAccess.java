package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user has given the app's notification listener access to other apps'
 * notifications (in the phone's settings).
 */
public final class NotificationAccess {

    private NotificationAccess() {
    }

    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
