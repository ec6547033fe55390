package unnamed;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A condition of the engine start or stop: whether it is on (a switch when switchable) and its
 * value between min and max, in steps of 1/scale (scale 10 gives tenths), shown with its unit.
 */
@Data
@AllArgsConstructor
public class ParamItem {

    private String title;
    private String tooltip;
    private boolean checked;
    private boolean switchable;
    private Double value;
    private double scale;
    private double max;
    private double min;
    private String unit;
}
