package ru.yandex.yandexmapkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Yandex MapKit's MapView (library not served): a plain view that holds the map's
 * controller, with its overlays and camera in memory, and draws no map.
 */
public class MapView extends View {

    private final MapController mapController = new MapController(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getMapController() {
        return mapController;
    }

    public void showZoomButtons(boolean show) {
    }

    public void showBuiltInScreenButtons(boolean show) {
    }

    public void showJamsButton(boolean show) {
    }

    public void showFindMeButton(boolean show) {
    }
}
