package unnamed;

import android.content.Context;

/**
 * Which brand the app shows: the domestic (Russian) one or the international one, by the user's language.
 */
public final class AppBrand {

    private AppBrand() {
    }

    public static boolean isDomesticBrand(Context context) {
        return "ru".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
