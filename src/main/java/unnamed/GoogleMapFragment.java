/*
 * Wraps the Google Maps support fragment behind MapCallbacks, so callers can add markers, shapes
 * and camera moves with plain values and get map and marker clicks back by their own ids. Drawing
 * calls run inside getMapAsync, so they take effect once the GoogleMap is ready. The fragment
 * keeps its own id-to-Marker table, which lets it replace markers and translate marker clicks back
 * to caller ids. The map view is wrapped in a TouchableWrapper that sets a touched flag on user
 * touch; callers read it with isTouched and reset it with setTouched.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.fragments.MapCallbacks;
import ru.melritra.pandora.ui.views.TouchableWrapper;

public class GoogleMapFragment extends com.google.android.gms.maps.SupportMapFragment implements MapCallbacks {

    /**
     * Set only in the ready callback registered in onCreateView; getZoom dereferences it, so
     * getZoom may only be called after the map has been delivered.
     */
    private GoogleMap mMap;
    protected MapCallbacks.MapEventListener listener;
    /**
     * Sticky: a touch start sets it to true, and only setTouched sets it back to false.
     */
    private boolean touched = false;
    /**
     * Keyed by caller-supplied id. addMarker replaces the entry for an existing id, and clear()
     * empties the map.
     */
    private Map<Integer, Marker> markers = new HashMap<>();

    @SuppressLint("MissingPermission")
    @Override
    public void enableMyLocation() {
        getMapAsync(googleMap -> googleMap.setMyLocationEnabled(true));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void disableMyLocation() {
        getMapAsync(googleMap -> googleMap.setMyLocationEnabled(false));
    }

    @Override
    public void setMapEventListener(MapCallbacks.MapEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void addMarker(int id, Drawable icon, String text, LatLng position, boolean isAnchorCenter, Float angle, boolean flat) {
        getMapAsync(googleMap -> {
            // Re-adding an existing id first removes the old marker from the map, so at most one
            // marker per id is visible.
            if (markers.containsKey(id)) {
                markers.get(id).remove();
            }
            // angle is unboxed here, so callers must pass a non-null rotation.
            MarkerOptions marker =
                    new MarkerOptions()
                            .position(new LatLng(position.latitude, position.longitude))
                            .flat(flat)
                            .rotation(angle.floatValue());
            // Without an icon, the themed default marker resolved from R.attr.ic_marker_spt is
            // used. Either drawable must be a BitmapDrawable, because it is cast to get its
            // bitmap.
            marker.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) (icon != null ? icon : ContextCompat.getDrawable(getContext(), ThemeUtils.resolveAttr(R.attr.ic_marker_spt, getContext())))).getBitmap()));
            if (text != null) {
                marker.title(text);
            }
            // Centers the icon on the position; otherwise the library's default bottom-center
            // anchor applies.
            if (isAnchorCenter) {
                marker.anchor(0.5f, 0.5f);
            }

            Marker markerOptions = googleMap.addMarker(marker);

            // Keeps the returned Marker so the click listener can map it back to the caller's id.
            markers.put(id, markerOptions);
        });
    }

    @Override
    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    @Override
    public void moveCamera(boolean smooth, int bounds, int maxZoom, LatLng... points) {
        // With no points there is nothing to frame, and the call returns before touching the map.
        if (points.length == 0) {
            return;
        }
        getMapAsync(googleMap -> {
            CameraUpdate latLngBounds = null;
            // Two or more points fit a bounding box, with `bounds` as the pixel padding and
            // maxZoom unused. A single point is centered at zoom maxZoom. For example, (true, 100,
            // 15, a, b) animates so that a and b fit with 100 px padding.
            if (points.length > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng element : points) {
                    builder.include(new LatLng(element.latitude, element.longitude));
                }
                latLngBounds = CameraUpdateFactory.newLatLngBounds(builder.build(), bounds);
            } else {
                CameraPosition.Builder cameraPosition =
                        new CameraPosition.Builder()
                                .target(new LatLng(points[0].latitude, points[0].longitude))
                                .zoom(maxZoom);

                latLngBounds = CameraUpdateFactory.newCameraPosition(cameraPosition.build());
            }
            final CameraUpdate finalUpdate = latLngBounds;

            // Smooth moves animate over 700 ms with no completion callback; the load-time retry
            // replays the same update with the same mode.
            try {
                if (smooth) googleMap.animateCamera(finalUpdate, 700, null);
                else googleMap.moveCamera(finalUpdate);
            } catch (IllegalStateException ignore) {
                // map not ready yet: retry once it has loaded
                googleMap.setOnMapLoadedCallback(() -> {
                    if (smooth) googleMap.animateCamera(finalUpdate, 700, null);
                    else googleMap.moveCamera(finalUpdate);
                });
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // One-time setup once the map is ready: hides the own-location button and layer and the
        // map toolbar, shows zoom controls and installs the click listeners.
        getMapAsync(googleMap -> {
            mMap = googleMap;
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            // listener is read when the click happens, so it can be set before or after the map is
            // ready.
            mMap.setOnMapClickListener(position -> {
                if (listener != null) listener.onMapClicked(position);
            });

            // Toggles the info window itself and returns true, which consumes the click so the
            // library's default marker behaviour (camera move and info window) does not also run.
            mMap.setOnMarkerClickListener(marker -> {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
                // Linear scan comparing library marker ids; markers not added through addMarker
                // produce no callback.
                for (Map.Entry<Integer, Marker> markerEntry : markers.entrySet()) {
                    if (markerEntry.getValue().getId().equals(marker.getId())) {
                        if (listener != null) listener.onMarkerClicked(markerEntry.getKey());
                    }
                }
                return true;
            });

        });
        // The wrapper becomes the fragment's root view, so touches on the map pass through it
        // first and set the touched flag.
        TouchableWrapper mContentView = new TouchableWrapper(getActivity());
        mContentView.addView(view);
        mContentView.setActionListener(new TouchableWrapper.ActionListener() {
            @Override
            public void onTouchEnd() {
            }

            @Override
            public void onTouchStart() {
                touched = true;
            }
        });


        return mContentView;
    }

    @Override
    public boolean isTouched() {
        return touched;
    }

    @Override
    public int getZoom() {
        // Truncates the float zoom: 14.8 is reported as 14.
        return (int) mMap.getCameraPosition().zoom;
    }

    @Override
    public void clear() {
        // Clearing the GoogleMap waits for the map to be ready, but the id table is emptied
        // immediately. GoogleMap.clear also removes polygons, circles and polylines.
        getMapAsync(googleMap -> googleMap.clear());
        markers.clear();
    }

    /**
     * The parameter named colorPrimaryDark sets the stroke colour and colorPrimary sets the fill.
     * Shapes are not tracked, so only clear() removes them.
     */
    @Override
    public void addPolygon(int colorPrimaryDark, int strokeWidth, int colorPrimary, List<LatLng> positions) {
        getMapAsync(googleMap -> {
            PolygonOptions polygon = new PolygonOptions().strokeWidth(strokeWidth).strokeColor(colorPrimaryDark).fillColor(colorPrimary);
            for (LatLng element : positions) {
                polygon.add(new LatLng(element.latitude, element.longitude));
            }
            googleMap.addPolygon(polygon);
        });
    }

    /**
     * CircleOptions.radius is in meters, while strokeWidth is in screen pixels.
     */
    @Override
    public void addCircle(int colorPrimaryDark, int strokeWidth, int colorPrimary, LatLng position, int radius) {
        getMapAsync(googleMap -> {
            googleMap.addCircle(new CircleOptions().center(new LatLng(position.latitude, position.longitude)).radius(radius).fillColor(colorPrimary).strokeColor(colorPrimaryDark).strokeWidth(strokeWidth));
        });
    }

    /**
     * The polyline uses colorPrimaryDark as its line colour and strokeWidth as its width in
     * pixels; points are joined in list order.
     */
    @Override
    public void addPolyline(int colorPrimaryDark, int strokeWidth, List<LatLng> positions) {
        getMapAsync(googleMap -> {
            PolylineOptions polyline = new PolylineOptions().width(strokeWidth).color(colorPrimaryDark);
            for (LatLng element : positions) {
                polyline.add(new LatLng(element.latitude, element.longitude));
            }
            googleMap.addPolyline(polyline);
        });
    }

}
