package unnamed;

import android.content.Context;

/**
 * Looks up a string resource whose name is built from a pattern; an unknown name is returned as is.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    public static String format(String pattern, Object[] args, Context context) {
        String name = String.format(pattern, args);
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }
}
