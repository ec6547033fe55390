/*
 * Draws one shape scaled about its bounds' centre, creating its animator on first start and
 * reusing it.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Android-SpinKit's sprite (library not served): one shape of a progress drawable,
 * drawn in its bounds at its scale and alpha, which the animator that it creates changes after
 * its start delay.
 */
public abstract class AnimatedShape extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale = 1f;
    private long startDelay;
    private ValueAnimator animator;

    public abstract ValueAnimator createAnimator();

    /** Draws the shape in the given bounds, before scaling. */
    protected abstract void drawShape(Canvas canvas, Rect bounds, Paint paint);

    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public void setShapeBounds(int left, int top, int right, int bottom) {
        setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        drawShape(canvas, bounds, paint);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (animator == null) {
            // This stub never gives the animator its start delay, unlike Android-SpinKit, which
            // sets it on the animator it creates.
            animator = createAnimator();
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isStarted();
    }
}
