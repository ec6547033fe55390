package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * The theme's icons, by the attribute that names them.
 */
public final class Icons {

    private Icons() {
    }

    public static Drawable load(int attr, Context context) {
        return ContextCompat.getDrawable(context, ThemeUtils.resolveAttr(attr, context));
    }
}
