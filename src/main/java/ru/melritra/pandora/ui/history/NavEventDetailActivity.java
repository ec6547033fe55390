/*
 * Shows a navigation event on a map along with its time, name, address, positioning source,
 * voltage and temperature. setupToolbar parses eventJson and prepares the map listener and the
 * title. onResume fills the text views, asks the geocoder for the address asynchronously and
 * places the marker. Coordinates here are used directly as degrees, with no scaling. The geocoder
 * is injected in onCreate and disposed in onDestroy.
 */
package ru.melritra.pandora.ui.history;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.EventBody;
import ru.melritra.pandora.ui.fragments.MapFragment_;
import ru.melritra.pandora.ui.fragments.MapCallbacks;

import com.google.gson.Gson;
import unnamed.ThemeDrawables;
import unnamed.BitUtils;
import unnamed.AddressResolver;
import unnamed.EventData;
import unnamed.DateFormatter;
import unnamed.EventUtils;

public class NavEventDetailActivity extends BaseActivity {
    protected TextView timeText;
    protected TextView titleText;
    protected TextView statusText;
    protected TextView gpsLbsText;
    protected TextView temperatureText;
    protected TextView voltageText;

    AddressResolver geocoder;

    protected String eventJson;

    private EventData event;

    private MapFragment_ mapFragment;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // event is null until this parse, so onResume depends on setupToolbar having run first.
        event = jsonParser.fromJson(eventJson, EventData.class);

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
                // Repeats the camera move from onResume in case the map becomes ready later; x is
                // the latitude, y the longitude, at zoom 14.
                mapFragment.moveCamera(true, 0, 14,
                        new LatLng(
                                event.getData().getX(),
                                event.getData().getY()));
            }
        });

        setTitle(EventUtils.getEventName(event.getData().getEventid1(), null, this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        geocoder.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The event time is in seconds, so it is multiplied by 1000 to get the milliseconds the
        // formatter takes.
        timeText.setText(DateFormatter.format(
                event.getTime().longValue() * 1000L, "dd MMMM HH:mm", true));
        titleText.setText(EventUtils.getEventName(event.getData().getEventid1(), null, this));

        // The resolved address arrives through the callback and then replaces the status text.
        geocoder.resolveAddress(event.getData().getX(), event.getData().getY(), result -> {
            statusText.setText(result);
        });

        mapFragment.moveCamera(true, 0, 14,
                new LatLng(
                        event.getData().getX(),
                        event.getData().getY()));
        mapFragment.addMarker(0, ContextCompat.getDrawable(getBaseContext(), ThemeDrawables.resolveDrawableRes(2130968862, this)), null,
                new LatLng(
                        event.getData().getX(),
                        event.getData().getY()),
                true, 0f, false);

        // Default source label taken from the alarm status GPS flag; the block below may overwrite
        // it.
        gpsLbsText.setText(event.getData().getAlarmStatusState().isB_gps() ? 2131821092 : 2131821096);

        // for event 250 the body status tells whether the position came from LBS
        if (event.getData().getEventid1() == PandoraConstants.DEVICE_EVENT_NAV_POINT_ID && event.getData().getBody() != null) {
            EventBody body = new Gson().fromJson(event.getData().getBody().toString(), EventBody.class);
            // For a navigation point with a body, the body's status bit 1, as tested by BitUtils,
            // chooses between LBS and GPS and replaces the label set above.
            gpsLbsText.setText(BitUtils.isBitSet(body.getStatus(), 1) ? "LBS" : "GPS");
        }

        // A missing voltage shows as zero. Otherwise the value is shown with one decimal, e.g.
        // 12.46 gives 12.5V, with the decimal separator of the default locale.
        voltageText.setText(String.format("%.1fV", event.getData().getVoltage() != null ? event.getData().getVoltage() : 0));
        // Devices of type nav8 show the cabin temperature; every other type shows the engine
        // temperature.
        temperatureText.setText(String.format("%d\u00b0C", currentDevice.getType().equals("nav8") ? event.getData().getCabin_temp() : event.getData().getEngine_temp()));
    }
}
