package unnamed;

import android.content.Context;

import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * Titles and icons of values (service) entries, looked up by their type among the resources named
 * values_TYPE and map_values_TYPE.
 */
public class ValuesItemUtils {

    public static String getTitle(LentaEvent event, Context context) {
        return EventUtils.findTitle("values", event.getType(), null, context);
    }

    public static int getIconRes(LentaEvent event, Context context) {
        return EventUtils.findResource("map_values_" + event.getType(), "drawable", context);
    }
}
