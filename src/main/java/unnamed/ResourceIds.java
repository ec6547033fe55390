package unnamed;

import android.content.Context;

/**
 * Finds a drawable whose name is built from a pattern; 0 when there is none.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static int getIdentifier(String pattern, Object[] args, Context context) {
        return context.getResources().getIdentifier(String.format(pattern, args), "drawable", context.getPackageName());
    }
}
