package unnamed;

import android.content.Context;

/**
 * A current-track list row for an event.
 */
public class EventData extends TrackLentaItem {

    @Override
    public String getTitle(Context context) {
        return EventUtils.getEventTitle(getData().getEventid1(), getData().getEventid2(), context);
    }

    @Override
    public int getIconRes(Context context) {
        return EventUtils.getIconRes(getData(), context);
    }
}
