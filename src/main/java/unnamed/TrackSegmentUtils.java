package unnamed;

import android.content.Context;
import android.util.Pair;

import java.util.List;

import ru.melritra.pandora.model.domains.types.TrackPoint;

/**
 * Splits a trip into the coloured polylines drawn on the map, as TrackUtils does a current track.
 */
public class TrackSegmentUtils {

    public static List<Pair<Integer, List<TrackPoint>>> splitByColor(List<TrackPoint> points, boolean alarm, Context context) {
        return TrackUtils.split(points, TrackPoint::getTs, alarm, context);
    }
}
