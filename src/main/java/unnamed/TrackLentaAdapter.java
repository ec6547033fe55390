package unnamed;

import android.content.Context;

/**
 * The current-track list.
 */
public class TrackLentaAdapter extends TrackEventsAdapter<TrackLentaItem> {

    public TrackLentaAdapter(Context context) {
        super(context);
    }

    /** While the car is being evacuated the start and finish rows are red, as for an alarm track. */
    public void setEvacuating(boolean evacuating) {
        setAlarm(evacuating);
    }
}
