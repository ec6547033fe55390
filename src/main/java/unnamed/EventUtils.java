package unnamed;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * Titles and icons of alarm events, looked up by event id among the resources named event_ID[_ID2]
 * and map_event_ID.
 */
public class EventUtils {

    public static String getEventTitle(Integer eventId1, Integer eventId2, Context context) {
        return findTitle("event", eventId1, eventId2, context);
    }

    public static int getIconRes(LentaEvent event, Context context) {
        return findResource("map_event_" + event.getEventid1(), "drawable", context);
    }

    static String findTitle(String prefix, Integer eventId1, Integer eventId2, Context context) {
        int resId = eventId2 == null ? 0 : findResource(prefix + "_" + eventId1 + "_" + eventId2, "string", context);
        if (resId == 0) resId = findResource(prefix + "_" + eventId1, "string", context);
        return resId != 0 ? context.getString(resId) : context.getString(R.string.event_unknown, eventId1);
    }

    static int findResource(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
