/*
 * Shows the details of a status event. setupToolbar parses eventJson and then fills almost
 * everything at once: the device name as title, the event name and time, a status icon, the
 * address, and, when the event has a body, two numbered voltage readings and three relay icons.
 * onResume only places the marker and moves the camera. The map is optional: every use of
 * mapFragment is guarded against null, and the map is hidden when the event sits at exactly 0,0.
 * The geocoder is injected in onCreate and disposed in onDestroy.
 */
package ru.melritra.pandora.ui.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.model.domains.types.EventBody;
import ru.melritra.pandora.ui.fragments.MapControl;
import ru.melritra.pandora.ui.fragments.MapCallbacks;

import com.google.gson.Gson;
import unnamed.ThemeColors;
import unnamed.ThemeDrawables;
import unnamed.AddressResolver;
import unnamed.EventData;
import unnamed.DateFormatter;
import unnamed.EventUtils;

public class StatusBTEventDetailActivity extends BaseActivity {
    AddressResolver geocoder;

    protected ImageView relay1Icon;
    protected ImageView relay2Icon;
    protected ImageView relay3Icon;
    protected ImageView statusIcon;

    protected TextView titleText;
    protected TextView timeText;
    protected TextView addressText;
    protected TextView metkaText;
    protected TextView brelokText;

    protected String eventJson;

    private EventData event;
    private int markerIconResId;
    private int statusIconResId;

    /**
     * May be null; every use below checks for null first.
     */
    MapControl mapFragment;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // event stays null until this parse, so onResume depends on setupToolbar having run first.
        event = jsonParser.fromJson(eventJson, EventData.class);

        // One resource id is used for the map marker and one for the status icon; onResume treats
        // a marker id of zero or less as having no icon.
        markerIconResId = EventUtils.getMarkerIconRes(event.getData(), this);
        statusIconResId = EventUtils.getEventIconRes(event.getData(), this);

        // The toolbar shows the device name, while the event name goes into titleText.
        setTitle(currentDevice.getName());

        // A position of exactly 0,0 hides the map view; a missing coordinate leaves the map
        // visible.
        if (mapFragment != null && event.getData().getX() != null && event.getData().getY() != null && event.getData().getX() == 0 && event.getData().getY() == 0) {
            mapFragment.getView().setVisibility(View.GONE);
        }

        if (mapFragment != null) {
            mapFragment.setMapEventListener(new MapCallbacks.MapEventListener() {
                @Override
                public void onCenterChanged(LatLng center) {

                }

                @Override
                public void onButtonStateChanged(int buttonState) {

                }

                @Override
                public void onMapReady() {
                    // Without coordinates, the camera is left where it is; otherwise it centres at
                    // zoom 18, with x as the latitude.
                    if (event.getData().getX() == null || event.getData().getY() == null) return;
                    mapFragment.moveCamera(true, 0, 18,
                            new LatLng(
                                    event.getData().getX(),
                                    event.getData().getY()));
                }
            });
        }

        // The address lookup runs only when both coordinates are present, and its result fills
        // addressText asynchronously.
        if (event.getData().getX() != null && event.getData().getY() != null) {
            geocoder.resolveAddress(event.getData().getX(), event.getData().getY(), result -> {
                addressText.setText(result);
            });
        }

        // This local variable shadows the titleText field, which is why the field is reached as
        // this.titleText below.
        String titleText = EventUtils.getEventName(event.getData().getEventid1(), null, this);
        // event 38 is described by both of its ids
        if (event.getData().getEventid1() == PandoraConstants.DEVICE_EVENT_DRIVE_QUALITY_ID) {
            // The drive-quality event is named from both of its ids, whereas every other event is
            // named from eventid1 alone.
            titleText = EventUtils.getEventName(event.getData().getEventid1(), event.getData().getEventid2(), this);
        }

        // A fallback string is shown when no name is found for the ids.
        if (TextUtils.isEmpty(titleText)) {
            titleText = getString(2131821488);
        }

        this.titleText.setText(titleText);
        this.timeText.setText(DateFormatter.format(
                event.getTime().longValue() * 1000L, "dd MMMM HH:mm", true));
        this.statusIcon.setImageResource(statusIconResId);
        // The alarm flag, or an id pair that isAlarmEvent accepts, selects a fixed colour
        // resource; otherwise the colour comes from a theme attribute.
        this.titleText.setTextColor(ContextCompat.getColor(this,
                event.getData().getAlarmStatusState().isB_alarm() || PandoraConstants.isAlarmEvent(
                        event.getData().getEventid1(), event.getData().getEventid2()) ?
                        2131099805 : ThemeColors.resolveColorRes(2130969405, this)));

        if (event.getData().getBody() != null) {
            EventBody body = new Gson().fromJson(event.getData().getBody(), EventBody.class);
            // Each reading shows a number and a voltage with one decimal, e.g. 3 and 2.94 give #3
            // (2.9V).
            metkaText.setText(String.format("#%d (%.1fV)", body.getMetka(), body.getMetkaVolt()));
            brelokText.setText(String.format("#%d (%.1fV)", body.getBrelok(), body.getBrelokVolt()));

            // Relays 0, 1 and 2 each choose one of two theme drawables, depending on their status
            // in the body.
            relay1Icon.setImageResource(ThemeDrawables.resolveDrawableRes(
                    body.getRelayStatus(0) ? 2130969064 : 2130969065, this));
            relay2Icon.setImageResource(ThemeDrawables.resolveDrawableRes(
                    body.getRelayStatus(1) ? 2130969064 : 2130969065, this));
            relay3Icon.setImageResource(ThemeDrawables.resolveDrawableRes(
                    body.getRelayStatus(2) ? 2130969064 : 2130969065, this));
        }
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

        // The marker and the camera move need both coordinates to be strictly positive, so a
        // position at 0,0 or with a negative value gets no marker here.
        if (mapFragment != null && event.getData().getX() != null && event.getData().getY() != null && event.getData().getX() > 0 && event.getData().getY() > 0) {
            mapFragment.addMarker(0, markerIconResId > 0 ? ContextCompat.getDrawable(getBaseContext(), markerIconResId) : null, null,
                    new LatLng(
                            event.getData().getX(),
                            event.getData().getY()),
                    true, 0f, false);
            mapFragment.moveCamera(true, 0, 18,
                    new LatLng(
                            event.getData().getX(),
                            event.getData().getY()));
        }
    }
}
