package ru.melritra.pandora.ui.fragments;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The one map API: what a map fragment (Google or Yandex) offers its screen, and the listener
 * through which it reports back.
 */
public interface MapCallbacks {

    void enableMyLocation();

    void disableMyLocation();

    void setMapEventListener(MapEventListener listener);

    /**
     * Puts marker id (replacing the one of that id) at the position; angle turns its icon.
     */
    void addMarker(int id, Drawable icon, String text, LatLng position, boolean isAnchorCenter, Float angle, boolean flat);

    /**
     * Whether the user has moved the camera; later updates leave a moved camera where it is.
     */
    void setTouched(boolean touched);

    boolean isTouched();

    /**
     * Fits the camera to the points with the padding, or centres it on a single point at maxZoom.
     */
    void moveCamera(boolean smooth, int padding, int maxZoom, LatLng... points);

    int getZoom();

    void clear();

    void addPolygon(int strokeColor, int strokeWidth, int fillColor, List<LatLng> positions);

    void addCircle(int strokeColor, int strokeWidth, int fillColor, LatLng position, int radius);

    void addPolyline(int color, int width, List<LatLng> positions);

    /**
     * Screens override only what they need; the map calls the -ed names, which fall back to the
     * short ones.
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

        default void onZoomChanged(int zoom) {
        }

        default void onCenterChanged(LatLng center) {
        }

        default void onButtonStateChanged(int buttonState) {
        }

        default void onButtonClick(int buttonId) {
        }

        default void onMyLocationClick() {
        }

        default void onLocationChanged(LatLng position) {
            onLocationFound(position);
        }

        default void onLocationFound(LatLng position) {
        }
    }
}
