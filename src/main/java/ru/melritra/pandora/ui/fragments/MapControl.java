package ru.melritra.pandora.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import unnamed.AppBrand;
import unnamed.GoogleMapFragment;
import unnamed.LocationChecker;
import unnamed.ThemeType;
import unnamed.YandexMapFragment;

/**
 * The map of a screen: it shows the Yandex map for the domestic brand (whose help lists Yandex
 * Maps' terms) and the Google map otherwise, in the theme's night mode, and passes the screen's
 * calls on to it. The map is ready for the listener once its view exists; the button asks the
 * screen for the user's location.
 */
public class MapControl extends Fragment implements MapCallbacks {

    private MapCallbacks map;
    private MapEventListener listener;
    private boolean ready;
    private LocationManager locationManager;
    private final LocationListener locationListener = location -> {
        if (listener != null) listener.onLocationFound(new LatLng(location.getLatitude(), location.getLongitude()));
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        map = AppBrand.isDomesticBrand(requireContext())
                ? YandexMapFragment.newInstance(0, PandoraApplication.getSessionManager().getSettings().getTheme() == ThemeType.DARK)
                : new GoogleMapFragment();
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment fragment, View view, Bundle state) {
                ready = true;
                if (listener != null) listener.onMapReady();
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_control, container, false);
        view.findViewById(R.id.my_location).setOnClickListener(v -> {
            if (listener != null) listener.onMyLocationClick();
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, (Fragment) map).commit();
    }

    /**
     * The map shown inside, Google's or Yandex's, which the calls below reach.
     */
    public MapCallbacks getMap() {
        return map;
    }

    @Override
    public void enableMyLocation() {
        map.enableMyLocation();
    }

    @Override
    public void disableMyLocation() {
        map.disableMyLocation();
    }

    @Override
    public void setMapEventListener(MapEventListener listener) {
        this.listener = listener;
        map.setMapEventListener(listener);
        if (ready) listener.onMapReady();
    }

    @Override
    public void addMarker(int id, Drawable icon, String text, LatLng position, boolean isAnchorCenter, Float angle, boolean flat) {
        map.addMarker(id, icon, text, position, isAnchorCenter, angle, flat);
    }

    @Override
    public void setTouched(boolean touched) {
        map.setTouched(touched);
    }

    @Override
    public boolean isTouched() {
        return map.isTouched();
    }

    @Override
    public void moveCamera(boolean smooth, int padding, int maxZoom, LatLng... points) {
        map.moveCamera(smooth, padding, maxZoom, points);
    }

    @Override
    public int getZoom() {
        return map.getZoom();
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public void addPolygon(int strokeColor, int strokeWidth, int fillColor, List<LatLng> positions) {
        map.addPolygon(strokeColor, strokeWidth, fillColor, positions);
    }

    @Override
    public void addCircle(int strokeColor, int strokeWidth, int fillColor, LatLng position, int radius) {
        map.addCircle(strokeColor, strokeWidth, fillColor, position, radius);
    }

    @Override
    public void addPolyline(int color, int width, List<LatLng> positions) {
        map.addPolyline(color, width, positions);
    }

    /**
     * Shows the user's location and reports each fix (the last known one at once) to the listener
     * as onLocationFound; without the location permission nothing is found.
     */
    public void startLocationUpdates() {
        enableMyLocation();
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            return;
        }
        Location last = LocationChecker.getLastLocation(requireContext());
        if (last != null) locationListener.onLocationChanged(last);
    }

    public void stopLocationUpdates() {
        locationManager.removeUpdates(locationListener);
        disableMyLocation();
    }

    // The names the screens also call these by: whether the user has moved the camera, and locking it
    // (false lets later updates move it again).

    public boolean isCameraMoved() {
        return isTouched();
    }

    public void setCameraLocked(boolean locked) {
        setTouched(locked);
    }
}
