package ru.yandex.yandexmapkit.overlay.balloon;

import android.content.Context;

import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Stand-in for Yandex MapKit's balloon (library not served): shown when its item is tapped, which
 * its listener hears; the plain map draws no balloon.
 */
public class BalloonItem {

    private OnBalloonListener listener;

    public BalloonItem(Context context, GeoPoint geoPoint) {
    }

    public void show() {
        if (listener != null) listener.onBalloonShow(this);
    }

    public void setText(String text) {
    }

    public void setOnBalloonListener(OnBalloonListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
    }
}
