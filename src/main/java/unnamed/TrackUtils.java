package unnamed;

import android.content.Context;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.R;
import ru.melritra.pandora.ws.model.WsTrackPoint;
import rx.functions.Func1;

/**
 * Splits a track into the coloured polylines drawn on the map.
 */
public class TrackUtils {

    /** Seconds between two points after which the track is broken (no signal in between). */
    private static final long MAX_GAP = 600;

    /** Sorted points in, segments of (colour, points) out; an alarm track is red. */
    public static List<Pair<Integer, List<WsTrackPoint>>> splitSegments(List<WsTrackPoint> points, boolean alarm, Context context) {
        return split(points, WsTrackPoint::getDtime, alarm, context);
    }

    /** The same for points whose time in seconds the given function reads. */
    static <T> List<Pair<Integer, List<T>>> split(List<T> points, Func1<T, Long> time, boolean alarm, Context context) {
        int color = ContextCompat.getColor(context, alarm ? R.color.Red : ThemeUtils.resolveAttr(R.attr.colorAccent, context));
        List<Pair<Integer, List<T>>> segments = new ArrayList<>();
        List<T> segment = null;
        Long lastTime = null;
        for (T point : points) {
            if (point == null) continue;
            Long pointTime = time.call(point);
            if (segment == null || (lastTime != null && pointTime != null && pointTime - lastTime > MAX_GAP)) {
                segment = new ArrayList<>();
                segments.add(new Pair<>(color, segment));
            }
            segment.add(point);
            if (pointTime != null) lastTime = pointTime;
        }
        return segments;
    }
}
