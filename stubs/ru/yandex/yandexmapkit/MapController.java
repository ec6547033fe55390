package ru.yandex.yandexmapkit;

import java.util.Collections;
import java.util.List;

import ru.yandex.yandexmapkit.map.MapLayer;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Stand-in for Yandex MapKit's map controller (library not served): keeps the camera (centre and
 * zoom) and the overlays; it has one layer, no night colours and sends no map events, and a
 * repaint redraws the plain view. A tap on an item's icon (each degree 256·2^zoom/360 pixels
 * across, as the map's tiles) shows the item's balloon.
 */
public class MapController {

    private static final float MIN_ZOOM = 1;
    private static final float MAX_ZOOM = 17;

    private final MapView mapView;
    private final OverlayManager overlayManager = new OverlayManager();
    private GeoPoint center = new GeoPoint(0, 0);
    private float zoom = MIN_ZOOM;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void addMapListener(OnMapListener listener) {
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

    /** Moves at once to the point, shown at the zoom given. */
    public void setPositionAnimationTo(GeoPoint point, int zoom) {
        center = point;
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The map's tap at x, y: the topmost item whose icon is there shows its balloon. */
    void tap(float x, float y) {
        double pixels = 256 * Math.pow(2, zoom) / 360;
        OverlayItem hit = null;
        for (Overlay overlay : overlayManager.getOverlays()) {
            for (OverlayItem item : overlay.getOverlayItems()) {
                float dx = (float) (x - mapView.getWidth() / 2f - (item.getGeoPoint().getLon() - center.getLon()) * pixels);
                float dy = (float) (y - mapView.getHeight() / 2f + (item.getGeoPoint().getLat() - center.getLat()) * pixels);
                if (item.covers(dx, dy)) hit = item;
            }
        }
        if (hit != null) hit.tap();
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public float getZoomCurrent() {
        return zoom;
    }

    public List<MapLayer> getListMapLayer() {
        return Collections.singletonList(new MapLayer());
    }

    public void setCurrentMapLayer(MapLayer layer) {
    }

    public void setNightMode(boolean nightMode) {
    }
}
