/*
 * Builds twelve alpha animators that all run the same 1200 ms fade cycle, with start delays
 * staggered in 100 ms steps so that each starts one step after the one before it.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;

public class DelayedAlphaAnimators extends AnimatorsBase {

    @Override
    public DelayedAnimator[] createAnimators() {
        AlphaKeyframeAnimator[] animators = new AlphaKeyframeAnimator[12];

        for (int i = 0; i < animators.length; i++) {
            animators[i] = new AlphaKeyframeAnimator();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and later the delays run 0, 100, … 1100 ms; below N they are shifted by
                // -1200, so i = 3 gives 300 - 1200 = -900.
                animators[i].setStartDelay(i * 100);
            } else
                animators[i].setStartDelay(i * 100 - 1200);
        }

        return animators;
    }

    private class AlphaKeyframeAnimator extends AlphaAnimator {

        AlphaKeyframeAnimator() {
            setAlpha(0);
        }

        @Override
        public ValueAnimator createAnimator() {
            // Four key times pair with the four alpha values: alpha is 0 up to 39% of the cycle,
            // 255 at 40%, and back to 0 at the end.
            float[] keyTimes = {0f, 0.39f, 0.4f, 1f};

            return new KeyframeBuilder(this)
                    .withValues(
                            keyTimes,
                            0,
                            0,
                            255,
                            0
                    )
                    .withDuration(1200L)
                    .withKeyTimes(keyTimes)
                    .build();
        }
    }
}
