/*
 * Lays out five rectangle children side by side inside the content bounds and gives each the same
 * scale animation. Each bar's start is shifted by 100 ms more than its left neighbour.
 * createChildren builds the bars, and onBoundsChange repositions them whenever the drawable is
 * resized.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;

/**
 * Progress drawable of five bars animated one after another.
 */
public class BouncingBarsDrawable extends ShapeGroupDrawable {

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        bounds = contentBounds(bounds);
        // Integer arithmetic: for a 100 px width and 5 children, cellW = 20 and barW = (20 * 3) /
        // 5 = 12. Bars start 4 px into each cell (cellW / 5), so a bar spans 4..16 inside its 20
        // px cell.
        final int cellW = bounds.width() / childCount();
        final int barW = (bounds.width() / 5 * 3) / 5;
        for (int i = 0; i < childCount(); i++) {
            AnimatedShape bar = childAt(i);
            final int l = bounds.left + i * cellW + cellW / 5;
            bar.setShapeBounds(l, bounds.top, l + barW, bounds.bottom);
        }
    }

    @Override
    public AnimatedShape[] createChildren() {
        final Bar[] bars = new Bar[5];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new Bar();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Neighbouring bars differ by 100 ms, so they peak in order from left to right.
                // The base offset depends on the platform version: 600 ms from N on, -1200 ms
                // before it.
                bars[i].setStartDelay(600 + i * 100);
            } else {
                bars[i].setStartDelay(-1200 + i * 100);
            }
        }
        return bars;
    }

    private class Bar extends RectangleShape {

        Bar() {
            // Bars rest at 40% scale, which matches the first and last keyframes of the animator.
            setScale(0.4f);
        }

        @Override
        public ValueAnimator createAnimator() {
            // Over the 1200 ms cycle, scale rises from 0.4 to 1 by 20% (240 ms), falls back to 0.4
            // by 40% (480 ms) and holds there for the remaining 720 ms. The same fractions also
            // set the easing.
            final float[] fractions = {0f, 0.2f, 0.4f, 1f};
            return new ShapeAnimatorBuilder(this)
                    .scale(fractions, 0.4f, 1f, 0.4f, 0.4f)
                    .duration(1200).easing(fractions).build();
        }
    }
}
