package unnamed;

import android.content.Context;

import ru.melritra.pandora.R;

/**
 * The current-track list row for the start of the track.
 */
public class TrackStartItem extends TrackLentaItem {

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.track_start);
    }

    @Override
    public int getIconRes(Context context) {
        return R.drawable.ic_track_start;
    }
}
