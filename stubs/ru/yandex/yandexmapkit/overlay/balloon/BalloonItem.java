package ru.yandex.yandexmapkit.overlay.balloon;

import android.content.Context;

import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Stand-in for Yandex MapKit's balloon (library not served): the plain map never opens one.
 */
public class BalloonItem {

    public BalloonItem(Context context, GeoPoint geoPoint) {
    }

    public void setText(String text) {
    }

    public void setOnBalloonListener(OnBalloonListener listener) {
    }

    public void setVisible(boolean visible) {
    }
}
