package ru.melritra.pandora.ui.fragments;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * What a map fragment offers its screen, and the listener through which it reports back.
 */
public interface MapCallbacks {

    void enableMyLocation();

    void disableMyLocation();

    void setMapEventListener(MapEventListener listener);

    void setMarker(int id, Drawable icon, String text, LatLng position, boolean isAnchorCenter, Float angle, boolean flat);

    void setTouched(boolean touched);

    boolean isTouched();

    void showPoints(boolean smooth, int bounds, int maxZoom, LatLng... points);

    int getZoom();

    void clear();

    void addPolygon(int strokeColor, int strokeWidth, int fillColor, List<LatLng> positions);

    void addCircle(int strokeColor, int strokeWidth, int fillColor, LatLng position, int radius);

    void addPolyline(int color, int width, List<LatLng> positions);

    /**
     * Screens override only what they need; the map calls the -ed names, which fall back to the short ones.
     */
    interface MapEventListener {

        default void onMapReady() {
        }

        default void onMapCleared() {
        }

        default void onMapClicked(LatLng position) {
            onMapClick(position);
        }

        default void onMapClick(LatLng position) {
        }

        default void onMarkerClicked(int id) {
            onMarkerClick(id);
        }

        default void onMarkerClick(int id) {
        }
    }
}
