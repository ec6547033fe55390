package ru.yandex.yandexmapkit.overlay;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Stand-in for Yandex MapKit's overlay item (library not served): an icon centred on a point, raised
 * by its offset; a tap on it shows its balloon. The plain map draws nothing and has no priority.
 */
public class OverlayItem {

    private final GeoPoint geoPoint;
    private final Drawable drawable;
    private BalloonItem balloonItem;
    private int offsetY;

    public OverlayItem(GeoPoint geoPoint, Drawable drawable) {
        this.geoPoint = geoPoint;
        this.drawable = drawable;
    }

    /** Whether the icon covers the place dx, dy pixels from the point. */
    public boolean covers(float dx, float dy) {
        return Math.abs(dx) <= drawable.getIntrinsicWidth() / 2f && Math.abs(dy + offsetY) <= drawable.getIntrinsicHeight() / 2f;
    }

    public void tap() {
        if (balloonItem != null) balloonItem.show();
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setBalloonItem(BalloonItem balloonItem) {
        this.balloonItem = balloonItem;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setPriority(byte priority) {
    }
}
