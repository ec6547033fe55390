package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stand-in for Android-SpinKit's circle sprite (library not served): a filled dot, whose alpha its
 * animator changes.
 */
public abstract class AlphaAnimator extends DelayedAnimator {

    @Override
    protected void drawShape(Canvas canvas, Rect bounds, Paint paint) {
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }
}
