package unnamed;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A day of the engine start schedule: its name and one or two start times (minutes after
 * midnight), each on or off. A day without a second time has one slot.
 */
@Data
@AllArgsConstructor
public class ScheduleItem {

    private String day;
    private Integer firstTime;
    private boolean firstEnabled;
    private Integer secondTime;
    private boolean secondEnabled;
}
