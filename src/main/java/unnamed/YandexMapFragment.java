/*
 * Hosts a Yandex MapKit map view and implements the app's map callbacks on top of it. Markers are
 * keyed by integer id and share one overlay, while each polyline, polygon and circle gets an
 * overlay of its own. onCreateView must run first: it sets mapController, and the map-changing
 * methods return early while that is null. Camera moves wait for the view's first global layout.
 * Touches, location changes and marker taps are reported through the MapEventListener.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.fragments.MapCallbacks;
import ru.melritra.pandora.ui.views.TouchableWrapper;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.OverlayManager;
import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.MapLayer;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.balloon.OnBalloonListener;
import ru.yandex.yandexmapkit.overlay.location.MyLocationItem;
import ru.yandex.yandexmapkit.overlay.location.OnMyLocationListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Yandex map fragment to create and interact with map on application
 */
public class YandexMapFragment extends Fragment implements MapCallbacks, OnMapListener, OnMyLocationListener {

    /**
     * newInstance writes both keys and onCreate reads them back, so the settings survive fragment
     * recreation.
     */
    public static final String ARGUMENT_MAP_TYPE = "YandexMapFragment.ARGUMENT_MAP_TYPE";
    public static final String ARGUMENT_NIGHT_MODE = "YandexMapFragment.ARGUMENT_NIGHT_MODE";

    private MapView mapView;
    private MapController mapController;
    private OverlayManager overlayManager;

    /**
     * Latest overlay from addPolyline; only this most recent one is referenced, and clear removes
     * it.
     */
    private PathOverlay pathOverlay;
    /**
     * Latest overlay from addPolygon, treated the same way in clear.
     */
    private PathOverlay altPathOverlay;
    /**
     * Latest overlay from addCircle, treated the same way in clear.
     */
    private PointOverlay routeOverlay;
    /**
     * Single overlay holding every marker; it stays registered even after clear.
     */
    private Overlay overlay;

    /*Index of the map layer to show*/
    private int mapType;
    /**
     * May be null; every call site checks it before use.
     */
    protected MapEventListener mapListener;
    private boolean nightMode;
    /**
     * Maps a marker id to its item, so addMarker can replace a marker and removeMarker can find
     * it.
     */
    private Map<Integer, OverlayItem> overlayItems = new HashMap<>();
    /**
     * Set by the touch wrapper on release and overwritten by setTouched; isTouched returns it.
     */
    private boolean userInteracted = false;
    /**
     * Set after the first global layout. Until then, moveCamera keeps reposting itself instead
     * of moving the map.
     */
    private boolean layoutDone = false;


    /**
     * Use this factory method to create a new instance of
     * this fragment with the given map type and night mode.
     */
    public static YandexMapFragment newInstance(int type, boolean nightMode) {
        // Creating the fragment only through this method guarantees that onCreate finds its
        // arguments.
        YandexMapFragment fragment = new YandexMapFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_MAP_TYPE, type);
        args.putBoolean(ARGUMENT_NIGHT_MODE, nightMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void disableMyLocation() {
        if (mapController == null) {
            return;
        }

        // overlayManager is set in the same onCreateView step as mapController, so the null check
        // above covers it as well.
        overlayManager.getMyLocation().setEnabled(false);
        mapView.showFindMeButton(false);
        mapController.notifyRepaint();
    }

    @Override
    public void addCircle(int strokeColor, int strokeWidth, int fillColor, LatLng position, int radius) {
        if (mapController == null) {
            return;
        }

        // Position is converted from LatLng to the MapKit GeoPoint; radius and stroke are copied
        // into the style as given.
        PointStyle style = new PointStyle();
        style.strokeColor = strokeColor;
        style.strokeWidth = strokeWidth;
        style.radius = radius;
        style.position = new GeoPoint(position.latitude, position.longitude);

        // Each call adds a new overlay and repoints routeOverlay at it.
        routeOverlay = new PointOverlay(mapController, style);
        overlayManager.addOverlay(routeOverlay);
        mapController.notifyRepaint();
    }

    @Override
    public void addPolygon(int color, int width, int outlinewidth, List<LatLng> points) {
        if (mapController == null) {
            return;
        }

        // Same path style as addPolyline; the true flag passed to PathOverlay below is the only
        // difference between the two.
        PathStyle style = new PathStyle();
        style.color = color;
        style.width = width;
        for (LatLng point : points) {
            style.points.add(new GeoPoint(point.latitude, point.longitude));
        }

        altPathOverlay = new PathOverlay(mapController, style, true);
        overlayManager.addOverlay(altPathOverlay);
        mapController.notifyRepaint();
    }

    @Override
    public void addPolyline(int color, int width, List<LatLng> points) {
        if (mapController == null) {
            return;
        }

        PathStyle style = new PathStyle();
        style.color = color;
        style.width = width;
        for (LatLng point : points) {
            style.points.add(new GeoPoint(point.latitude, point.longitude));
        }

        pathOverlay = new PathOverlay(mapController, style, false);
        overlayManager.addOverlay(pathOverlay);
        mapController.notifyRepaint();
    }

    @Override
    public void addMarker(final int id, Drawable icon, String text, LatLng position, boolean moving, Float scale, boolean nightMode) {
        if (mapController == null) {
            return;
        }

        // Removing any marker with the same id first means a repeated id replaces the old marker
        // instead of stacking a second one.
        removeMarker(id);

        // A null icon falls back to the default marker drawable that the theme names.
        if (icon == null) {
            icon = ContextCompat.getDrawable(getContext(),
                    ThemeUtils.resolveAttr(R.attr.iconMarker,
                            getContext()));
        }

        // A null scale uses the icon as is.
        Drawable markerIcon = scale != null ? MarkerIcons.scale(getActivity(), icon, scale) : icon;

        // The marker and its balloon share one GeoPoint.
        final OverlayItem item = new OverlayItem(new GeoPoint(position.latitude, position.longitude), markerIcon);

        BalloonItem balloon = new BalloonItem(mapView.getContext(), new GeoPoint(position.latitude, position.longitude));
        balloon.setText(text);
        balloon.setOnBalloonListener(new OnBalloonListener() {
            @Override
            public void onBalloonShow(BalloonItem balloonItem) {
                // Without text, the balloon serves only as a tap target: showing it reports the
                // click and then hides it at once. With text, the click is reported only when the
                // balloon view itself is tapped.
                if (mapListener != null && text == null) {
                    mapListener.onMarkerClicked(id);
                }
                if (text == null) balloonItem.setVisible(false);
            }

            @Override
            public void onBalloonViewClick(BalloonItem balloonItem, View view) {
                if (mapListener != null && text != null) {
                    mapListener.onMarkerClicked(id);
                }
            }

            @Override
            public void onBalloonAnimationStart(BalloonItem balloonItem) {

            }

            @Override
            public void onBalloonAnimationEnd(BalloonItem balloonItem) {

            }

            @Override
            public void onBalloonHide(BalloonItem balloonItem) {

            }
        });
        item.setBalloonItem(balloon);

        // Static markers are shifted by half the unscaled icon height; a 64 px icon, for example,
        // gives an offset of 32. Moving markers get no offset.
        if (!moving) {
            item.setOffsetY(icon.getIntrinsicHeight() / 2);
        }

        // 127 is the largest byte value.
        item.setPriority((byte) 127);
        overlay.addOverlayItem(item);

        // Recorded after the item is on the overlay, so removeMarker always finds a live item.
        overlayItems.put(id, item);
        mapController.notifyRepaint();
    }

    @Override
    public void setMapEventListener(MapEventListener listener) {
        mapListener = listener;
    }

    @Override
    public void setTouched(boolean enabled) {
        userInteracted = enabled;
    }

    @Override
    public void moveCamera(final boolean smooth, final int padding, final int maxZoom, final LatLng... points) {
        // A call with no points does nothing.
        if (mapController == null || points == null || points.length == 0) {
            return;
        }

        // Before the first global layout, the call is reposted to the window's message queue and
        // retried until onGlobalLayout sets layoutDone.
        if (!layoutDone) {
            getActivity().getWindow().getDecorView().post(() -> {
                moveCamera(smooth, padding, maxZoom, points);
            });
            return;
        }

        // Several points fit their bounding box. For example, (55, 37) and (56, 38) give a 1 by 1
        // degree span centred on (55.5, 37.5). maxZoom is used only for a single point.
        if (points.length > 1) {
            // -Double.MAX_VALUE is the starting maximum because Double.MIN_VALUE is the smallest
            // positive double, not the most negative one.
            double maxLat = -Double.MAX_VALUE;
            double minLat = Double.MAX_VALUE;
            double maxLon = -Double.MAX_VALUE;
            double minLon = Double.MAX_VALUE;

            for (int i = 0; i < points.length; i++) {
                maxLat = Math.max(points[i].latitude, maxLat);
                minLat = Math.min(points[i].latitude, minLat);
                maxLon = Math.max(points[i].longitude, maxLon);
                minLon = Math.min(points[i].longitude, minLon);
            }

            mapController.setZoomToSpan(maxLat - minLat, maxLon - minLon);
            mapController.setPositionAnimationTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
        }
        else {
            // A single point is centred at the requested maxZoom.
            mapController.setPositionAnimationTo(new GeoPoint(points[0].latitude, points[0].longitude), maxZoom);
        }
        mapController.notifyRepaint();
    }

    public void removeMarker(int id) {
        if (mapController == null) {
            return;
        }

        // An unknown id leaves the overlay unchanged, but the map still repaints.
        OverlayItem oi = overlayItems.get(id);
        if (oi != null) {
            this.overlay.removeOverlayItem(oi);
            overlayItems.remove(id);
        }
        mapController.notifyRepaint();
    }

    @Override
    public boolean isTouched() {
        return userInteracted;
    }

    @Override
    public int getZoom() {
        // Truncates the fractional zoom level. Unlike the other methods it does not check
        // mapController, so it may only be called after onCreateView.
        return (int) mapController.getZoomCurrent();
    }

    public void setMapLayer(int mapLayer) {
        if (mapController == null) {
            return;
        }

        // An index at or past the number of layers leaves the current layer unchanged.
        List<MapLayer> mapLayers = mapController.getListMapLayer();
        if (mapLayer < mapLayers.size()) {
            mapController.setCurrentMapLayer(mapLayers.get(mapLayer));
        }
    }

    @Override
    public void clear() {
        if (mapController == null) {
            return;
        }

        // Removes every marker and all three shape overlays. The marker overlay stays registered,
        // so addMarker keeps working afterwards.
        this.overlay.clearOverlayItems();
        if (pathOverlay != null) {
            overlayManager.removeOverlay(pathOverlay);
        }
        if (altPathOverlay != null) {
            overlayManager.removeOverlay(altPathOverlay);
        }
        if (routeOverlay != null) {
            overlayManager.removeOverlay(routeOverlay);
        }

        overlayItems.clear();

        // Nulling the fields means a second clear does not try to remove the same overlays again.
        pathOverlay = null;
        altPathOverlay = null;
        routeOverlay = null;

        mapController.notifyRepaint();
    }

    @Override
    public void enableMyLocation() {
        if (mapController == null) {
            return;
        }

        overlayManager.getMyLocation().setEnabled(true);
        mapView.showFindMeButton(true);
        mapController.notifyRepaint();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments supplied by newInstance; without them getArguments returns null.
        mapType = getArguments().getInt(ARGUMENT_MAP_TYPE);
        nightMode = getArguments().getBoolean(ARGUMENT_NIGHT_MODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_maps, container, false);
        //Setup MapView
        mapView = (MapView) view.findViewById(R.id.maps_map_view);
        //Get object for interacting with the map
        mapController = mapView.getMapController();
        //Set the event listener
        mapController.addMapListener(this);
        //Containers for object (mark) on map
        overlayManager = mapController.getOverlayManager();

        // The shared marker overlay is created and registered once for each view creation.
        overlay = new Overlay(mapController);
        overlayManager.addOverlay(overlay);
        // This fragment receives location updates, but the overlay stays off until
        // enableMyLocation is called.
        overlayManager.getMyLocation().addMyLocationListener(this);
        overlayManager.getMyLocation().setEnabled(false);

        mapView.showZoomButtons(false);
        mapView.showBuiltInScreenButtons(true);
        mapView.showJamsButton(false);
        mapView.showFindMeButton(false);

        overlayManager = mapController.getOverlayManager();

        // The listener runs once: it sets layoutDone for moveCamera and then removes itself.
        // Releases below API 16 only have the older removal method.
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            /* Remove listener after firing. this is deprecated in API16 but we support lesser API's, so we have to*/
                            layoutDone = true;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }

                    });
        }

        // The wrapper becomes the fragment's root so a touch release can mark userInteracted.
        // setTouched also overwrites that flag.
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        // The inflated layout goes inside the wrapper, and the wrapper is returned as the
        // fragment's view.
        wrapper.addView(view);
        wrapper.setEnabled(false);
        wrapper.setActionListener(new TouchableWrapper.ActionListener() {
            @Override
            public void onPress() {

            }

            @Override
            public void onRelease() {
                // Any touch release counts as user interaction, until setTouched overwrites it.
                userInteracted = true;
            }
        });

        // Applied here because setMapLayer does nothing until mapController exists.
        setMapLayer(mapType);
        mapController.setNightMode(nightMode);
        return wrapper;
    }

    @Override
    public void onMapActionEvent(MapEvent mapEvent) {
    }

    @Override
    public void onMyLocationChange(MyLocationItem myLocationItem) {
        // Converts the point and reports it to the listener on the UI thread, whichever thread the
        // map delivered the update on.
        getActivity().runOnUiThread(() -> {
            LatLng newPosition = new LatLng(myLocationItem.getGeoPoint().getLat(), myLocationItem.getGeoPoint().getLon());
            if (mapListener != null) {
                mapListener.onLocationChanged(newPosition);
            }
        });
    }
}
