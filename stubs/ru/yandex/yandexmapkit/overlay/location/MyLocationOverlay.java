package ru.yandex.yandexmapkit.overlay.location;

/**
 * Stand-in for Yandex MapKit's my-location layer (library not served): the stand-in has no
 * location source, so it reports no location.
 */
public class MyLocationOverlay {

    public void setEnabled(boolean enabled) {
    }

    public void addMyLocationListener(OnMyLocationListener listener) {
    }
}
