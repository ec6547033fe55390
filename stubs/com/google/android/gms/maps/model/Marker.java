package com.google.android.gms.maps.model;

import android.view.View;

import java.util.Map;

/**
 * Stand-in for Google Maps' Marker (library not served): a marker placed on a map, which shows its
 * title above it while its info window is shown.
 */
public final class Marker {

    private final String id;
    private final String title;
    private final Map<Marker, ?> owner;
    private final View mapView;
    private boolean infoWindowShown;

    public Marker(String id, MarkerOptions options, Map<Marker, ?> owner, View mapView) {
        this.id = id;
        this.title = options.getTitle();
        this.owner = owner;
        this.mapView = mapView;
    }

    public String getId() {
        return id;
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = title != null;
        mapView.invalidate();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        mapView.invalidate();
    }
}
