package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Resolves a theme attribute to the resource id it points to.
 */
public class ThemeUtils {

    public static int resolveAttr(int attr, Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}
