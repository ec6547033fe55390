package unnamed;

import android.content.Context;

/**
 * The main screen's name for NetworkUtils.
 */
public class ConnectivityUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isOnline(context);
    }
}
