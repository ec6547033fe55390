package unnamed;

import java.util.Calendar;

/**
 * Sets the watch's clock: year since 2000, month, day, hour, minute and second of the phone.
 */
public class SetupCommand extends WatchCommand {

    public SetupCommand() {
        this(Calendar.getInstance());
    }

    private SetupCommand(Calendar now) {
        super(0x02, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND));
    }
}
