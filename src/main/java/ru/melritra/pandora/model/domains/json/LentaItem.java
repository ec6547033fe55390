package ru.melritra.pandora.model.domains.json;

import lombok.Data;
import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * One row of a device's event feed: type 0 is an event, type 1 a values report.
 */
@Data
public class LentaItem {

    private int type;
    private Long time;
    private LentaEvent obj;
}
