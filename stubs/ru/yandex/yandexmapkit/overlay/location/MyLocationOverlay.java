package ru.yandex.yandexmapkit.overlay.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Yandex MapKit's my-location layer (library not served): whether it is on, and who
 * listens; the stand-in has no location source of its own.
 */
public class MyLocationOverlay {

    private final List<OnMyLocationListener> listeners = new ArrayList<>();
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void addMyLocationListener(OnMyLocationListener listener) {
        listeners.add(listener);
    }
}
