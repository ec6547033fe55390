package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.yandex.yandexmapkit.map.MapLayer;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Stand-in for Yandex MapKit's map controller (library not served): keeps the camera (centre and
 * zoom), the layer, night mode and the overlays; a repaint redraws the plain view.
 */
public class MapController {

    private static final float MIN_ZOOM = 1;
    private static final float MAX_ZOOM = 17;

    private final MapView mapView;
    private final OverlayManager overlayManager = new OverlayManager();
    private final List<OnMapListener> listeners = new ArrayList<>();
    private final List<MapLayer> layers = Arrays.asList(new MapLayer("map"), new MapLayer("satellite"));
    private MapLayer currentLayer = layers.get(0);
    private GeoPoint center = new GeoPoint(0, 0);
    private float zoom = MIN_ZOOM;
    private boolean nightMode;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void addMapListener(OnMapListener listener) {
        listeners.add(listener);
    }

    public OverlayManager getOverlayManager() {
        return overlayManager;
    }

    public void notifyRepaint() {
        mapView.invalidate();
    }

    /**
     * Zooms so that the span in degrees fits: each zoom level halves the degrees shown across.
     */
    public void setZoomToSpan(double latitudeSpan, double longitudeSpan) {
        double span = Math.max(Math.max(latitudeSpan, longitudeSpan), 1e-6);
        zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(360 / span) / Math.log(2)));
    }

    public void setPositionAnimationTo(GeoPoint point) {
        center = point;
    }

    /** The stand-in moves at once whatever the duration. */
    public void setPositionAnimationTo(GeoPoint point, int duration) {
        center = point;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public float getZoomCurrent() {
        return zoom;
    }

    public List<MapLayer> getListMapLayer() {
        return layers;
    }

    public void setCurrentMapLayer(MapLayer layer) {
        currentLayer = layer;
    }

    public MapLayer getCurrentMapLayer() {
        return currentLayer;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }
}
