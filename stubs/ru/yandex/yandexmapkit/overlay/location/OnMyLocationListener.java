package ru.yandex.yandexmapkit.overlay.location;

/**
 * Stand-in for Yandex MapKit's my-location listener (library not served).
 */
public interface OnMyLocationListener {

    void onMyLocationChange(MyLocationItem myLocationItem);
}
