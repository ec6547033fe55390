package unnamed;

import android.content.Context;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.R;
import ru.melritra.pandora.ws.model.WsTrackPoint;

/**
 * Splits a track into the coloured polylines drawn on the map.
 */
public class TrackUtils {

    /** Seconds between two points after which the track is broken (no signal in between). */
    private static final long MAX_GAP = 600;

    /** Sorted points in, segments of (colour, points) out; an alarm track is red. */
    public static List<Pair<Integer, List<WsTrackPoint>>> splitSegments(List<WsTrackPoint> points, boolean alarm, Context context) {
        int color = ContextCompat.getColor(context, alarm ? R.color.Red : ThemeUtils.resolveAttr(R.attr.colorAccent, context));
        List<Pair<Integer, List<WsTrackPoint>>> segments = new ArrayList<>();
        List<WsTrackPoint> segment = null;
        Long lastTime = null;
        for (WsTrackPoint point : points) {
            if (point == null) continue;
            if (segment == null || (lastTime != null && point.getDtime() != null && point.getDtime() - lastTime > MAX_GAP)) {
                segment = new ArrayList<>();
                segments.add(new Pair<>(color, segment));
            }
            segment.add(point);
            if (point.getDtime() != null) lastTime = point.getDtime();
        }
        return segments;
    }
}
