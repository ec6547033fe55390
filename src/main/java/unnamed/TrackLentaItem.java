package unnamed;

import android.content.Context;

import lombok.Getter;
import lombok.Setter;
import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * A row of the current-track list. Type 0 is an event, 1 a values entry, 2 the track start or finish;
 * time is in seconds.
 */
@Getter
@Setter
public abstract class TrackLentaItem {

    private Long time;
    private int type;
    private boolean alarm;
    private LentaEvent data;

    public abstract String getTitle(Context context);

    /** A drawable id, or 0 for none. */
    public abstract int getIconRes(Context context);
}
