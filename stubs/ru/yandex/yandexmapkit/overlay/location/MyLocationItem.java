package ru.yandex.yandexmapkit.overlay.location;

import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Stand-in for Yandex MapKit's my-location item (library not served): where the user is.
 */
public class MyLocationItem {

    private GeoPoint geoPoint;

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }
}
