package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Marker icons: an icon turned for a marker.
 */
public class MarkerIcons {

    /**
     * The icon drawn at the screen's scale into a bitmap, turned by angle degrees around its centre
     * (the heading a marker shows).
     */
    public static Drawable scale(Context context, Drawable icon, Float angle) {
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.rotate(angle, width / 2f, height / 2f);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
