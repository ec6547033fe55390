package unnamed;

import android.graphics.Rect;

/**
 * Stand-in for Android-SpinKit's sprite container (library not served), under the other name that
 * the code gives it: its shapes are dots, laid out clockwise on a ring from the top.
 */
public abstract class AnimatorsBase extends ShapeGroupDrawable {

    public abstract DelayedAnimator[] createAnimators();

    @Override
    public AnimatedShape[] createChildren() {
        return createAnimators();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect square = contentBounds(bounds);
        int dot = square.width() / 6;
        float radius = (square.width() - dot) / 2f;
        for (int i = 0; i < childCount(); i++) {
            double angle = 2 * Math.PI * i / childCount();
            int x = Math.round(square.exactCenterX() + radius * (float) Math.sin(angle)) - dot / 2;
            int y = Math.round(square.exactCenterY() - radius * (float) Math.cos(angle)) - dot / 2;
            childAt(i).setShapeBounds(x, y, x + dot, y + dot);
        }
    }
}
