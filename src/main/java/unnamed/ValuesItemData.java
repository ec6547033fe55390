package unnamed;

import android.content.Context;

/**
 * A current-track list row for a values entry.
 */
public class ValuesItemData extends TrackLentaItem {

    @Override
    public String getTitle(Context context) {
        return ValuesItemUtils.getTitle(getData(), context);
    }

    @Override
    public int getIconRes(Context context) {
        return ValuesItemUtils.getIconRes(getData(), context);
    }
}
