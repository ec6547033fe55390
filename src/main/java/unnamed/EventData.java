package unnamed;

import android.content.Context;

/**
 * An alarm event of the feed: a track list row, and what an event's detail screen receives.
 */
public class EventData extends TrackLentaItem {

    @Override
    public String getTitle(Context context) {
        return EventUtils.getEventTitle(getData().getEventid1(), getData().getEventid2(), context);
    }

    @Override
    public int getIconRes(Context context) {
        return EventUtils.getIconId(getData(), context);
    }
}
