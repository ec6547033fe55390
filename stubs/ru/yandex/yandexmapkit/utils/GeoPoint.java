package ru.yandex.yandexmapkit.utils;

/**
 * Stand-in for Yandex MapKit's point (library not served): latitude and longitude in degrees.
 */
public class GeoPoint {

    private final double lat;
    private final double lon;

    public GeoPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
