package ru.yandex.yandexmapkit.overlay;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Stand-in for Yandex MapKit's overlay item (library not served): an icon at a point; the plain map
 * shows no balloon, offset or priority.
 */
public class OverlayItem {

    private final GeoPoint geoPoint;

    public OverlayItem(GeoPoint geoPoint, Drawable drawable) {
        this.geoPoint = geoPoint;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setBalloonItem(BalloonItem balloonItem) {
    }

    public void setOffsetY(int offsetY) {
    }

    public void setPriority(byte priority) {
    }
}
