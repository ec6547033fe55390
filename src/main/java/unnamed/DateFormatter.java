package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats times; utc formats a span of milliseconds (a duration) without the local offset.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(long millis, String pattern, boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(new Date(millis));
    }

    public static String currentTime() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss", false);
    }
}
