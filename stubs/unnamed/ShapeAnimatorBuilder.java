package unnamed;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-SpinKit's sprite animator builder (library not served): builds the endless
 * animator of a shape from key frames of its properties, the length of one cycle and the fractions
 * of the cycle within which each step eases in and out. The animator starts after the shape's
 * delay.
 */
public class ShapeAnimatorBuilder {

    private final AnimatedShape shape;
    private final List<PropertyValuesHolder> properties = new ArrayList<>();
    private long duration;
    private SegmentedInterpolator interpolator;

    public ShapeAnimatorBuilder(AnimatedShape shape) {
        this.shape = shape;
    }

    /** The shape's scale is values[i] at fractions[i] of the cycle. */
    public ShapeAnimatorBuilder scale(float[] fractions, float... values) {
        Keyframe[] frames = new Keyframe[values.length];
        for (int i = 0; i < values.length; i++) {
            frames[i] = Keyframe.ofFloat(fractions[i], values[i]);
        }
        return add("scale", frames);
    }

    protected ShapeAnimatorBuilder add(String property, Keyframe[] frames) {
        properties.add(PropertyValuesHolder.ofKeyframe(property, frames));
        return this;
    }

    public ShapeAnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Each step between two of these fractions eases in and out on its own. */
    public ShapeAnimatorBuilder easing(float... fractions) {
        interpolator = SegmentedInterpolator.ofBezier(0.42f, 0f, 0.58f, 1f, fractions);
        return this;
    }

    public ValueAnimator build() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(shape,
                properties.toArray(new PropertyValuesHolder[0]));
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setStartDelay(shape.getStartDelay());
        return animator;
    }
}
