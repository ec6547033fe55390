/*
 * Displays one device event passed in as JSON: a status card and info fragment, the event's title,
 * time and icon, an address looked up from its coordinates, and a map marker. onCreate builds the
 * card and fragment. setupToolbar runs after the layout is bound; it places them, parses the JSON
 * into eventData, and picks icons and map handling. onResume then pushes eventData into the card,
 * the fragment and the views, so it depends on setupToolbar having run first.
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
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.fragments.EventInfoFragment;
import ru.melritra.pandora.ui.fragments.FragmentFactory;
import ru.melritra.pandora.ui.fragments.MapCallbacks;
import ru.melritra.pandora.ui.fragments.MapControl;

import unnamed.AddressResolver;
import unnamed.EventData;
import unnamed.DateFormatter;
import unnamed.EventUtils;
import unnamed.StatusCard;
import unnamed.ThemeColors;

/**
 * Shows a single device event and its place on the map.
 */
public class DeviceEventDetailActivity extends BaseActivity {

    /**
     * Event JSON from the intent extras, parsed into eventData in setupToolbar.
     */
    protected String eventJson;

    protected TextView addressText, timeText, titleText;

    protected ImageView iconView;

    /**
     * Map fragment found in the layout; it may be null, so each use is guarded.
     */
    MapControl mapFragment;

    private StatusCard statusCard;
    private EventInfoFragment infoFragment;
    private EventData eventData;
    /**
     * Icon resource ids derived from the event in setupToolbar; a marker id of 0 or less gives no
     * marker drawable.
     */
    private int markerIconId, iconId;

    /**
     * Resolves coordinates to an address and is disposed in onDestroy.
     */
    AddressResolver mapController;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        if (!ensureDeviceSelected())
            return;

        // Both fragments go in one transaction that runs at once, so they are attached before
        // onResume calls bind and update on them.
        getSupportFragmentManager().beginTransaction().replace(R.id.event_card, statusCard).replace(R.id.status_container, infoFragment).commit();
        getSupportFragmentManager().executePendingTransactions();
        // eventData is set here rather than in onCreate, so it exists only once the views are
        // bound.
        eventData = jsonParser.fromJson(eventJson, EventData.class);
        markerIconId = EventUtils.getMarkerIconId(eventData.getEvent(), DeviceEventDetailActivity.this);
        iconId = EventUtils.getIconId(eventData.getEvent(), DeviceEventDetailActivity.this);
        setTitle(currentDevice.getName());
        // An event at exactly (0, 0) hides the map view, while null coordinates leave it visible.
        if (mapFragment != null && eventData.getEvent().getX() != null && eventData.getEvent().getY() != null && eventData.getEvent().getX() == .0 && eventData.getEvent().getY() == .0) {
            mapFragment.getView().setVisibility(View.GONE);
        }
        if (mapFragment != null) {
            mapFragment.setMapEventListener(new MapCallbacks.MapEventListener() {
                @Override
                public void onMapReady() {
                    // When the map is ready, the camera moves to the event only if both
                    // coordinates are present.
                    if (eventData.getEvent().getX() == null || eventData.getEvent().getY() == null) return;
                    mapFragment.moveCamera(true, 0, 18, new LatLng(eventData.getEvent().getX(),
                            eventData.getEvent().getY()));
                }

                @Override
                public void onZoomChanged(int zoomLevel) {

                }

                @Override
                public void onMapClick(LatLng point) {

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getAppComponent().inject(this);
        // With no selected device, the card and fragment are never created.
        if (!ensureDeviceSelected())
            return;
        // The card is built from the cached info for this device's id and Bluetooth address.
        statusCard = StatusCard.create(sessionManager.getCache().getDeviceInfo(currentDevice.getId(), currentDevice.getBluetoothAddress()));
        infoFragment = FragmentFactory.create().withBoolean("ru.melritra.pandorattc.IS_SHOW_OUT_TEMP_ARG", true).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapController.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The card and fragment are refreshed with the same event on each resume.
        statusCard.bind(eventData.getEvent(), true);
        if (infoFragment != null)
            infoFragment.update(eventData.getEvent(), true);

        // The address lookup runs only when both coordinates exist, and its callback fills
        // addressText once it is done.
        if (eventData.getEvent().getX() != null && eventData.getEvent().getY() != null) {
            mapController.resolveAddress(eventData.getEvent().getX(), eventData.getEvent().getY(), install ->
                    addressText.setText(install));
        }

        String eventTitle = EventUtils.getEventTitle(eventData.getEvent().getEventid1(), null, DeviceEventDetailActivity.this);

        // event 38 is titled by its second id as well
        if (eventData.getEvent().getEventid1() == PandoraConstants.DEVICE_EVENT_DRIVE_QUALITY_ID)
            eventTitle = EventUtils.getEventTitle(eventData.getEvent().getEventid1(), eventData.getEvent().getEventid2(), DeviceEventDetailActivity.this);

        // An empty or null title falls back to the unknown-crash string.
        titleText.setText(TextUtils.isEmpty(eventTitle) ? getString(R.string.unknown_crash) : eventTitle);
        // Event time is stored in seconds and scaled to milliseconds, e.g. 1000 becomes 1000000.
        timeText.setText(DateFormatter.format(eventData.getTime() * 1000, "dd MMMM HH:mm", true));
        iconView.setImageResource(iconId);
        // The title is red when the alarm state flags an alarm or the id pair counts as an alarm
        // event, and the theme's yellow otherwise.
        titleText.setTextColor(ContextCompat.getColor(DeviceEventDetailActivity.this, eventData.getEvent().getAlarmStatusState().isB_alarm() || PandoraConstants.isAlarmEvent(eventData.getEvent().getEventid1(), eventData.getEvent().getEventid2()) ? R.color.Red : ThemeColors.resolve(R.attr.colorYellow, DeviceEventDetailActivity.this)));
        // The marker and camera move both need strictly positive coordinates, so zero or negative
        // values get neither.
        if (mapFragment != null && eventData.getEvent().getX() != null && eventData.getEvent().getY() != null && eventData.getEvent().getX() > 0 && eventData.getEvent().getY() > 0) {
            mapFragment.addMarker(0, markerIconId > 0 ? ContextCompat.getDrawable(getBaseContext(), markerIconId) : null, null, new LatLng(eventData.getEvent().getX(),
                    eventData.getEvent().getY()), true, 0f, false);
            mapFragment.moveCamera(true, 0, 18, new LatLng(eventData.getEvent().getX(),
                    eventData.getEvent().getY()));
        }
    }
}
