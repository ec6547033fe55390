package unnamed;

import lombok.Getter;
import lombok.Setter;
import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * A row of a track's list. Type 0 is an event, 1 a values (service) entry, 2 the track start or
 * end; time is in seconds.
 */
@Getter
@Setter
public class TrackListItem {

    private Long time;
    private int type;
    private boolean alarm;
    private LentaEvent event;
}
