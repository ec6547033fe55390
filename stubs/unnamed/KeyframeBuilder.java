package unnamed;

import android.animation.Keyframe;

/**
 * Stand-in for Android-SpinKit's sprite animator builder (library not served), under the other
 * names that the code gives it, for a dot whose alpha is animated.
 */
public class KeyframeBuilder extends ShapeAnimatorBuilder {

    public KeyframeBuilder(AlphaAnimator animator) {
        super(animator);
    }

    /** The dot's alpha is values[i] at keyTimes[i] of the cycle. */
    public KeyframeBuilder withValues(float[] keyTimes, int... values) {
        Keyframe[] frames = new Keyframe[values.length];
        for (int i = 0; i < values.length; i++) {
            frames[i] = Keyframe.ofInt(keyTimes[i], values[i]);
        }
        add("alpha", frames);
        return this;
    }

    public KeyframeBuilder withDuration(long duration) {
        duration(duration);
        return this;
    }

    public KeyframeBuilder withKeyTimes(float... keyTimes) {
        easing(keyTimes);
        return this;
    }
}
