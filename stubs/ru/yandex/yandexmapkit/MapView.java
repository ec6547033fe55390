package ru.yandex.yandexmapkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for Yandex MapKit's MapView (library not served): a plain view that holds the map's
 * controller, with its overlays and camera in memory, and draws no map; a tap goes to the controller.
 */
public class MapView extends View {

    private final MapController mapController = new MapController(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) mapController.tap(event.getX(), event.getY());
        return true;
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
