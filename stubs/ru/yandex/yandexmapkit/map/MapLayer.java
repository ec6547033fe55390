package ru.yandex.yandexmapkit.map;

/**
 * Stand-in for Yandex MapKit's map layer (library not served): a named layer.
 */
public class MapLayer {

    private final String name;

    public MapLayer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
