package unnamed;

import android.content.Context;

import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * Titles, subtitles and icons of service events.
 */
public class ServiceEventUtils extends ValuesItemUtils {

    /** When the event happened. */
    public static String getSubtitle(LentaEvent event, Context context) {
        return event.getDtime() == null ? "" : DateFormatter.format(event.getDtime() * 1000, "dd MMMM HH:mm", true);
    }
}
