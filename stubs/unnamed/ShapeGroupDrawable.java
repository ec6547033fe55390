/*
 * Builds a drawable from the shapes that createChildren returns in the constructor, then draws
 * them in order inside one layer at its own alpha, passes a color filter and start or stop to
 * each, and forwards their redraw and scheduling requests as its own.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Android-SpinKit's sprite container (library not served): a progress drawable made
 * of the shapes that it creates, which it draws and animates together. Subclasses give each shape
 * its bounds.
 */
public abstract class ShapeGroupDrawable extends Drawable implements Animatable, Drawable.Callback {

    private final AnimatedShape[] children;
    private int alpha = 255;

    public ShapeGroupDrawable() {
        children = createChildren();
        for (AnimatedShape child : children) {
            child.setCallback(this);
        }
    }

    public abstract AnimatedShape[] createChildren();

    public int childCount() {
        return children.length;
    }

    public AnimatedShape childAt(int index) {
        return children[index];
    }

    /** The largest square centred in the bounds, in which the shapes are laid out. */
    protected Rect contentBounds(Rect bounds) {
        int side = Math.min(bounds.width(), bounds.height());
        int left = bounds.centerX() - side / 2;
        int top = bounds.centerY() - side / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.saveLayerAlpha(null, alpha);
        for (AnimatedShape child : children) {
            child.draw(canvas);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (AnimatedShape child : children) {
            child.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        for (AnimatedShape child : children) {
            child.start();
        }
    }

    @Override
    public void stop() {
        for (AnimatedShape child : children) {
            child.stop();
        }
    }

    @Override
    public boolean isRunning() {
        for (AnimatedShape child : children) {
            if (child.isRunning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
