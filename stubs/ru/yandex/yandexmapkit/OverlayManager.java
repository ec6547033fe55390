package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay;

/**
 * Stand-in for Yandex MapKit's overlay manager (library not served): the overlays on the map, in
 * the order they were added, and the my-location layer.
 */
public class OverlayManager {

    private final List<Overlay> overlays = new ArrayList<>();
    private final MyLocationOverlay myLocation = new MyLocationOverlay();

    OverlayManager() {
    }

    public void addOverlay(Overlay overlay) {
        overlays.add(overlay);
    }

    public void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MyLocationOverlay getMyLocation() {
        return myLocation;
    }
}
