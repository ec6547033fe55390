package unnamed;

import android.content.Context;

import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * Titles and icons of values entries, looked up by event id among the resources named values_ID and
 * map_values_ID.
 */
public class ValuesItemUtils {

    public static String getTitle(LentaEvent event, Context context) {
        return EventUtils.findTitle("values", event.getEventid1(), null, context);
    }

    public static int getIconRes(LentaEvent event, Context context) {
        return EventUtils.findResource("map_values_" + event.getEventid1(), "drawable", context);
    }
}
