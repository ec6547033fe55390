/*
 * Shows a map that switches between the current device's last reported position and the phone's
 * own location. setupToolbar finds the map fragment and registers a listener: the my-location
 * button flips mode, and a found location closes the progress dialog, stops updates, centres the
 * camera and places a marker. Status updates for the current device redraw its marker while device
 * mode is active.
 */
package ru.melritra.pandora.ui;

import android.app.ProgressDialog;

import com.google.android.gms.maps.model.LatLng;
import ru.melritra.pandora.R;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.ui.fragments.MapCallbacks;
import ru.melritra.pandora.ui.fragments.MapFragment_;

import unnamed.ThemeUtils;
import com.squareup.otto.Subscribe;

public class MapActivity extends BaseActivity {
    private MapFragment_ mapFragment;

    private ProgressDialog progressDialog;
    /**
     * Null until a location is first shown; a null mode makes the my-location button show the
     * device.
     */
    private MapMode mode;

    private void showMyLocation() {
        mode = MapMode.MY;
        progressDialog.show();
        mapFragment.startLocationUpdates();
    }

    /**
     * Does nothing without a last status, but sets DEVICE before checking coordinates, so a
     * missing x or y switches mode without drawing.
     */
    private void showDeviceLocation(boolean showProgress) {
        if (currentDevice == null || !currentDevice.existLastStatus()) {
            return;
        }

        mode = MapMode.DEVICE;

        Double x = currentDevice.getLastStatus().getX();
        Double y = currentDevice.getLastStatus().getY();

        if (x == null || y == null) {
            return;
        }

        LatLng latLng = new LatLng(x, y);
        // Rotation from the status truncated to an int; a missing rotation gives 0.
        long rot = currentDevice.getLastStatus().getRot() != null ? currentDevice.getLastStatus().getRot().intValue() : 0;

        // Marker id 1 is used for the device, and 0 for the phone's location.
        mapFragment.addMarker(1, androidx.core.content.ContextCompat.getDrawable(this, ThemeUtils.resolveAttr(R.attr.ic_keyfob_on_map, this)), null, latLng, true, (float) rot, true);

        // Status updates pass false once the camera has been moved, leaving that view in place.
        if (showProgress) {
            mapFragment.moveCamera(true, 0, 16, latLng);
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(getString(R.string.map));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.locating));
        progressDialog.setOnDismissListener(dialog -> mapFragment.stopLocationUpdates());

        if (mapFragment == null) {
            mapFragment = (MapFragment_) getSupportFragmentManager().findFragmentById(R.id.map);
        }

        mapFragment.setMapEventListener(new MapCallbacks.MapEventListener() {
            @Override
            public void onMyLocationClick() {
                mapFragment.setTouched(false);

                if (mode == MapMode.DEVICE) {
                    showMyLocation();
                } else {
                    showDeviceLocation(true);
                }
            }

            @Override
            public void onZoomChanged(int cause) {
            }

            @Override
            public void onLocationFound(LatLng latLng) {
                progressDialog.dismiss();

                mapFragment.stopLocationUpdates();

                // Zoom never drops below 16: a current zoom of 18 is kept, while 12 becomes 16.
                mapFragment.moveCamera(true, 0, mapFragment.getZoom() > 16 ? mapFragment.getZoom() : 16, latLng);

                mapFragment.addMarker(0, androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), ThemeUtils.resolveAttr(R.attr.ic_my_location, MapActivity.this)), null, latLng, false, 0f, true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        mapFragment.stopLocationUpdates();
    }

    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated event) {
        if (mode == MapMode.DEVICE && currentDevice.getId() == event.getDevId()) {
            // The camera follows the device only while it has not been moved.
            showDeviceLocation(!mapFragment.isCameraMoved());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showDeviceLocation(true);
    }

    private enum MapMode {
        MY,
        DEVICE
    }
}
