package ru.yandex.yandexmapkit.overlay.balloon;

import android.view.View;

/**
 * Stand-in for Yandex MapKit's balloon listener (library not served).
 */
public interface OnBalloonListener {

    void onBalloonShow(BalloonItem balloonItem);

    void onBalloonHide(BalloonItem balloonItem);

    void onBalloonAnimationStart(BalloonItem balloonItem);

    void onBalloonAnimationEnd(BalloonItem balloonItem);

    void onBalloonViewClick(BalloonItem balloonItem, View view);
}
