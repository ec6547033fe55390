package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Phone-wide checks for the app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * True while Do Not Disturb holds back notifications (API 23 and later).
     */
    public static boolean isBlocked(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
    }
}
