package ru.yandex.yandexmapkit.map;

/**
 * Stand-in for Yandex MapKit's map listener (library not served).
 */
public interface OnMapListener {

    void onMapActionEvent(MapEvent event);
}
