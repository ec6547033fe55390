package ru.yandex.yandexmapkit.map;

/**
 * Stand-in for Yandex MapKit's map layer (library not served).
 */
public class MapLayer {
}
