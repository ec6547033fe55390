package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stand-in for Android-SpinKit's rectangle sprite (library not served): a filled rectangle.
 */
public abstract class RectangleShape extends AnimatedShape {

    @Override
    protected void drawShape(Canvas canvas, Rect bounds, Paint paint) {
        canvas.drawRect(bounds, paint);
    }
}
