package unnamed;

import android.content.Context;

import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * Titles and icons of alarm events, looked up by event id among the resources named event_ID[_ID2]
 * (titles), map_event_ID (map markers) and ic_event_ID (the event's own icon).
 */
public class EventUtils {

    public static String getEventTitle(Integer eventId1, Integer eventId2, Context context) {
        return findTitle("event", eventId1, eventId2, context);
    }

    public static String getEventName(Integer eventId1, Integer eventId2, Context context) {
        return getEventTitle(eventId1, eventId2, context);
    }

    public static String getTitle(Integer eventId1, Integer eventId2, Context context) {
        return getEventTitle(eventId1, eventId2, context);
    }

    /** The event's map marker, or 0 for the map's own. */
    public static int getIconRes(LentaEvent event, Context context) {
        return findResource("map_event_" + event.getEventid1(), "drawable", context);
    }

    public static int getMarkerIconId(LentaEvent event, Context context) {
        return getIconRes(event, context);
    }

    public static int getMarkerIconRes(LentaEvent event, Context context) {
        return getIconRes(event, context);
    }

    /** The event's own icon; without one, the alarm icon for an alarm event and the plain one for others. */
    public static int getIconId(LentaEvent event, Context context) {
        int resId = findResource("ic_event_" + event.getEventid1(), "drawable", context);
        if (resId != 0) return resId;
        return PandoraConstants.isAlarmEvent(event.getEventid1(), event.getEventid2()) ? R.drawable.ic_event_alarm : R.drawable.ic_event;
    }

    public static int getEventIconRes(LentaEvent event, Context context) {
        return getIconId(event, context);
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
