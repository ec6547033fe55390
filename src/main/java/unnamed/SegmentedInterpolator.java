/*
 * Applies an inner timing curve piecewise. The values are breakpoints that split the input range,
 * and inside the segment that holds the input, the curve is rescaled to that segment so each
 * stretch eases on its own. With fewer than two values, or an input outside every segment, the
 * inner curve is applied to the raw input. ofBezier and ofLinear build it around a cubic Bezier or
 * a linear curve.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class SegmentedInterpolator implements Interpolator {

    private float[] values;
    private TimeInterpolator interpolator;

    public SegmentedInterpolator(TimeInterpolator interpolator, float... values) {
        this.interpolator = interpolator;
        this.values = values;
    }

    public static SegmentedInterpolator ofBezier(float p1x, float p1y, float p2x, float p2y, float... values) {
        // The varargs constructor receives an empty array here, and setValues then replaces it.
        final SegmentedInterpolator interpolator = new SegmentedInterpolator(PathInterpolatorCompat.create(p1x, p1y, p2x, p2y));
        interpolator.setValues(values);
        return interpolator;
    }

    public static SegmentedInterpolator ofLinear(float... values) {
        final SegmentedInterpolator interpolator = new SegmentedInterpolator(new LinearInterpolator());
        interpolator.setValues(values);
        return interpolator;
    }

    public void setValues(float... values) {
        this.values = values;
    }

    @Override
    public synchronized float getInterpolation(float input) {
        // Segments are scanned in order and the first containing the input wins, so a shared
        // breakpoint belongs to the earlier segment. With values 0, 0.5, 1 and a linear curve,
        // input 0.3 gives 0 + (0.3 / 0.5) * 0.5 = 0.3; a Bezier curve would ease within 0..0.5
        // instead.
        if (values.length > 1) {
            for (int i = 0; i < values.length - 1; i++) {
                float start = values[i];
                float end = values[i + 1];
                float range = end - start;
                if (input >= start && input <= end) {
                    return start + interpolator.getInterpolation((input - start) / range) * range;
                }
            }
        }
        return interpolator.getInterpolation(input);
    }
}
