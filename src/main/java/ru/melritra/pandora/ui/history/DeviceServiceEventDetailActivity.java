/*
 * Shows one device service event on a map. The event arrives as JSON in eventJson, and
 * setupToolbar parses it into the toolbar title, the subtitle and a marker icon. onResume then
 * centres the map and places the marker at the event's coordinates. For events of type 5, it also
 * asks GeoZoneInteractor for the event's geozone, and drawGeoZone draws that zone as a circle,
 * polygon or polyline. A non-cancellable progress dialog covers the geozone load and is dismissed
 * on result, on error and on pause. setupToolbar must run before onResume, because event,
 * mapFragment and the dialog are only assigned there.
 */
package ru.melritra.pandora.ui.history;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.GeoZoneResult;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.ui.fragments.MapFragment_;
import ru.melritra.pandora.ui.fragments.MapCallbacks;

import unnamed.GeoZoneInteractor;
import unnamed.ThemeColors;
import com.google.gson.reflect.TypeToken;
import unnamed.ServiceEventData;
import unnamed.ServiceEventUtils;
import com.squareup.otto.Subscribe;

public class DeviceServiceEventDetailActivity extends BaseActivity {
    /**
     * Injected in onCreate through the app component and disposed in onDestroy; both onResume and
     * onNeedTryAgain use it to load the geozone.
     */
    GeoZoneInteractor interactor;

    /**
     * Raw event JSON, filled from the launching intent's extras before setupToolbar parses it.
     */
    protected String eventJson;

    private ServiceEventData event;
    private int iconResId;

    private MapFragment_ mapFragment;

    private ProgressDialog progressDialog;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // event stays null until this parse, so onResume, onNeedTryAgain and the map callback all
        // depend on setupToolbar having run first.
        event = jsonParser.fromJson(eventJson, ServiceEventData.class);
        getSupportActionBar().setTitle(ServiceEventUtils.getTitle(event.getData(), this));
        getSupportActionBar().setSubtitle(ServiceEventUtils.getSubtitle(event.getData(), this));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821326));
        progressDialog.setCancelable(false);
        if (mapFragment == null) {
            mapFragment = (MapFragment_) getSupportFragmentManager().findFragmentById(R.id.jb_map);
        }
        mapFragment.setMapEventListener(new MapCallbacks.MapEventListener() {
            @Override
            public void onCenterChanged(LatLng center) {

            }

            @Override
            public void onButtonStateChanged(int buttonState) {

            }

            @Override
            public void onMapReady() {
                // Repeats the camera move done in onResume, which covers the map finishing its
                // load after onResume has run. x is passed as latitude and y as longitude, both
                // scaled from millionths of a degree (e.g. 55751244 becomes about 55.751244), at
                // zoom 17.
                mapFragment.moveCamera(true, 0, 17,
                        new LatLng(
                                event.getData().getValues().getX().longValue() / 1E06F,
                                event.getData().getValues().getY().longValue() / 1E06F));
            }
        });
        iconResId = ServiceEventUtils.getIconRes(event.getData(), this);
    }

    @Override
    public void onErrorPrepared() {
        super.onErrorPrepared();
        // Without this, a failed geozone load would leave the non-cancellable dialog covering the
        // screen.
        progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        interactor.dispose();
    }

    @Subscribe
    @Override
    public void onNeedTryAgain(NeedTryAgain event) {
        // Only retries meant for GeoZoneInteractor reload the geozone; retries for other
        // interactors are ignored. this.event is needed because the parameter named event shadows
        // the field.
        if (event.getInteractorClassName().equals(GeoZoneInteractor.class.getName())) {
            interactor.loadGeoZone(this.event.getData().getGeozone_id(), this::drawGeoZone);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed while the activity is paused; onResume shows it again and restarts
        // the load for type 5 events.
        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // events of type 5 carry a geozone that is loaded and drawn on the map
        if (event.getData().getType().intValue() == 5) {
            progressDialog.show();
            interactor.loadGeoZone(this.event.getData().getGeozone_id(), this::drawGeoZone);
        }

        // coordinates are stored in millionths of a degree
        mapFragment.moveCamera(true, 0, 17, new LatLng(
                event.getData().getValues().getX().longValue() / 1E06F,
                event.getData().getValues().getY().longValue() / 1E06F));
        // An iconResId of zero or less means no icon resource was found, so null is passed instead
        // of a drawable.
        mapFragment.addMarker(0, iconResId > 0 ? ContextCompat.getDrawable(getBaseContext(), iconResId) : null, null,
                new LatLng(
                        event.getData().getValues().getX().longValue() / 1E06F,
                        event.getData().getValues().getY().longValue() / 1E06F),
                true, 0f, false);
    }

    /**
     * Callback passed to loadGeoZone. The dialog is dismissed first so that it closes even when
     * the zone has no points. points is a JSON array of pairs, and each pair becomes
     * LatLng(pair[0], pair[1]); e.g. [[55.75,37.61]] gives one point at 55.75, 37.61.
     */
    public void drawGeoZone(GeoZoneResult geoZone) {
        progressDialog.dismiss();
        if (TextUtils.isEmpty(geoZone.getPoints())) { return; }
        List<Double[]> points = jsonParser.fromJson(geoZone.getPoints(), new TypeToken<List<Double[]>>() {
        }.getType());
        // A type other than circle, polygon or polyline matches no case and draws nothing.
        switch (geoZone.getType()) {
            case "circle":
                // A circle uses only the first point as its centre and the radius truncated to an
                // int. Its stroke and fill colours come from two theme attributes, and the stroke
                // width is 5.
                mapFragment.addCircle(
                        ContextCompat.getColor(this, ThemeColors.resolveColorRes(2130969399, this)), 5,
                        ContextCompat.getColor(this, ThemeColors.resolveColorRes(2130969409, this)),
                        new LatLng(points.get(0)[0], points.get(0)[1]),
                        geoZone.getRadius().intValue());
                break;
            case "polygon":
                List<LatLng> polygonPoints = new ArrayList<>();
                for (Double[] point : points) {
                    polygonPoints.add(new LatLng(point[0], point[1]));
                }
                mapFragment.addPolygon(
                        ContextCompat.getColor(this, ThemeColors.resolveColorRes(2130969399, this)), 5,
                        ContextCompat.getColor(this, ThemeColors.resolveColorRes(2130969409, this)),
                        polygonPoints);
                break;
            case "polyline":
                List<LatLng> polylinePoints = new ArrayList<>();
                for (Double[] point : points) {
                    polylinePoints.add(new LatLng(point[0], point[1]));
                }
                // A polyline has no fill, so only the line colour attribute is resolved.
                mapFragment.addPolyline(ContextCompat.getColor(this, ThemeColors.resolveColorRes(R.attr.colorGeoZoneLine, this)), 5, polylinePoints);
                break;
        }
    }
}
