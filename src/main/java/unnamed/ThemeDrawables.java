package unnamed;

import android.content.Context;

/**
 * The name the screens use for ThemeUtils.resolveAttr for drawable attributes.
 */
public class ThemeDrawables extends ThemeUtils {

    public static int resolveDrawableRes(int attr, Context context) {
        return resolveAttr(attr, context);
    }
}
