package ru.yandex.yandexmapkit.overlay.balloon;

import android.content.Context;

import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Stand-in for Yandex MapKit's balloon (library not served): the text shown over an item; showing
 * it tells the listener.
 */
public class BalloonItem {

    private final GeoPoint geoPoint;
    private String text;
    private OnBalloonListener listener;
    private boolean visible;

    public BalloonItem(Context context, GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setOnBalloonListener(OnBalloonListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Opens the balloon, as a tap on its item does. */
    public void show() {
        visible = true;
        if (listener != null) listener.onBalloonShow(this);
    }
}
