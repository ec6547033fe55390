package unnamed;

import android.content.Context;

/**
 * The names the screens use for ThemeUtils.resolveAttr, mostly for colour attributes.
 */
public class ThemeColors extends ThemeUtils {

    public static int resolve(int attr, Context context) {
        return resolveAttr(attr, context);
    }

    public static int resolveAttribute(int attr, Context context) {
        return resolveAttr(attr, context);
    }

    public static int resolveColorRes(int attr, Context context) {
        return resolveAttr(attr, context);
    }
}
