package unnamed;

import android.content.Context;

import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * A row of a track's list that knows its title and icon; its event is also called its data.
 */
public abstract class TrackLentaItem extends TrackListItem {

    public LentaEvent getData() {
        return getEvent();
    }

    public void setData(LentaEvent data) {
        setEvent(data);
    }

    public abstract String getTitle(Context context);

    /** A drawable id, or 0 for none. */
    public abstract int getIconRes(Context context);
}
