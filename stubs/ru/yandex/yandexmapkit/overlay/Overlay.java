package ru.yandex.yandexmapkit.overlay;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;

/**
 * Stand-in for Yandex MapKit's overlay (library not served): a layer of items on the map.
 */
public class Overlay {

    private final List<OverlayItem> items = new ArrayList<>();

    public Overlay(MapController mapController) {
    }

    public void addOverlayItem(OverlayItem item) {
        items.add(item);
    }

    public void removeOverlayItem(OverlayItem item) {
        items.remove(item);
    }

    public void clearOverlayItems() {
        items.clear();
    }

    public List<OverlayItem> getOverlayItems() {
        return items;
    }
}
