/*
 * Circular ease-in curve: the value starts slowly and speeds up along a quarter circle.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class CircularEaseIn extends BaseEasingMethod {
    public CircularEaseIn(float fraction) {
        super(fraction);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        t = t / d;
        // With t normalized to 0..1 this is b + c * (1 - sqrt(1 - t²)). At t = 0.5 that gives
        // about 13.4% of c, and at t = 1 it gives the full c.
        return -c * ((float) Math.sqrt(1 - t * t) - 1) + b;
    }
}
