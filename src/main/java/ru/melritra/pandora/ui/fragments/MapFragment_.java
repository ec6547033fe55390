package ru.melritra.pandora.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import unnamed.GoogleMapFragment;

/**
 * The map fragment that layouts name: the Google map under the names its screens call, reporting
 * map taps and readiness to the listener.
 */
public class MapFragment_ extends GoogleMapFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapAsync(googleMap -> googleMap.setOnMapClickListener(position -> {
            if (listener != null) listener.onMapClicked(position);
        }));
    }

    @Override
    public void setMapEventListener(MapCallbacks.MapEventListener listener) {
        super.setMapEventListener(listener);
        getMapAsync(googleMap -> {
            if (this.listener != null) this.listener.onMapReady();
        });
    }

    public void addMarker(int id, Drawable icon, String text, LatLng position, boolean isAnchorCenter, float angle, boolean flat) {
        setMarker(id, icon, text, position, isAnchorCenter, angle, flat);
    }

    public void moveCamera(boolean smooth, int padding, int maxZoom, LatLng... points) {
        showPoints(smooth, padding, maxZoom, points);
    }

    /**
     * A moved or locked camera is left where it is by later updates.
     */
    public boolean isCameraMoved() {
        return isTouched();
    }

    public void setCameraLocked(boolean locked) {
        setTouched(locked);
    }

    public void clearMarkers() {
        clear();
    }

    public void clearMap() {
        clear();
    }
}
