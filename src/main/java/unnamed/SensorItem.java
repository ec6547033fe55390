package unnamed;

import android.graphics.drawable.Drawable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A sensor's row: its level (0 to MAX_LEVEL) and whether it is on; enabled is null for a sensor
 * that can't be turned off.
 */
@Data
@AllArgsConstructor
public class SensorItem {

    public static final int MAX_LEVEL = 100;

    private Drawable icon;
    private String title;
    private String subtitle;
    private Integer value;
    private Boolean enabled;
}
