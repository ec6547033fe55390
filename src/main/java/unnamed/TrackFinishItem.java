package unnamed;

import android.content.Context;

import ru.melritra.pandora.R;

/**
 * The current-track list row for the end of the track.
 */
public class TrackFinishItem extends TrackLentaItem {

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.track_finish);
    }

    @Override
    public int getIconRes(Context context) {
        return ThemeUtils.resolveAttr(R.attr.iconTrackFinish, context);
    }
}
