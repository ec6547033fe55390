package ru.yandex.yandexmapkit.map;

/**
 * Stand-in for Yandex MapKit's map event (library not served); the plain map sends none.
 */
public class MapEvent {
}
