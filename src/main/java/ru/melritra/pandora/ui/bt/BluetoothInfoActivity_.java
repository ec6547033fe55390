/*
 * Binds the zone-telemetry screen's views and launch extras onto the BluetoothInfoActivity fields.
 * Creation follows a fixed order: swap in this instance's OnViewChangedNotifier, register the
 * activity and read extras, run the parent's onCreate, restore the old notifier, then set the
 * layout. Setting the layout fires onViewChanged, which looks up the toolbar, zone view and
 * pulsator before setupToolbar starts the pulsator and installs the zone callback. The bus
 * handlers and menu code only hand off to the parent.
 */
package ru.melritra.pandora.ui.bt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.melritra.pandora.R;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.MarkerTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryTelemetryResponse;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.views.DeviceZoneView;

import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

public final class BluetoothInfoActivity_ extends BluetoothInfoActivity implements HasViews, OnViewChangedListener {
    /**
     * Keys read by loadExtras. They are the same strings BluetoothDevicesActivity_ uses, so one
     * bundle of extras fits both screens.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    /**
     * Belongs to this activity alone: initBundle registers the listener with it, and each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier injector;

    /**
     * Builder for an Intent that starts this screen. The Fragment variant takes its context from
     * the fragment's activity.
     */
    public static class InfoActivityBuilder extends IntentBuilder<InfoActivityBuilder> {
        public InfoActivityBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity(), BluetoothInfoActivity_.class);
        }

        public InfoActivityBuilder(Context context) {
            super(context, BluetoothInfoActivity_.class);
        }
    }

    public static InfoActivityBuilder intent(Context context) {
        return new InfoActivityBuilder(context);
    }

    public BluetoothInfoActivity_() {
        this.injector = new OnViewChangedNotifier();
    }

    /**
     * Registration attaches the activity to the notifier that is current at call time, so this
     * must run while this.injector is installed. The bundle is ignored.
     */
    private void initBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * A field is overwritten only when its key is present, so without extras everything keeps its
     * prior value. A device id stored as anything but a Long or null makes the cast throw
     * ClassCastException.
     */
    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenuItem = extras.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = extras.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                this.deviceId = (Long) extras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        // Resolves ids against this activity's own content, for use through the HasViews
        // interface.
        return findViewById(i);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.toolbar = (Toolbar) viewFinder.internalFindViewById(R.id.toolbar);
        // zoneView and pulsator must be assigned before setupToolbar, which uses both.
        this.zoneView = (DeviceZoneView) viewFinder.internalFindViewById(R.id.zoneView);
        this.pulsator = (PulsatorLayout) viewFinder.internalFindViewById(R.id.pulsator);
        setupToolbar();
    }

    @Override
    @Subscribe
    public void OnBleDisconnected(BleDisconnected bleDisconnected) {
        super.OnBleDisconnected(bleDisconnected);
    }

    @Override
    @Subscribe
    public void OnMarkerTelemetryResponse(MarkerTelemetryResponse markerTelemetryResponse) {
        super.OnMarkerTelemetryResponse(markerTelemetryResponse);
    }

    @Override
    @Subscribe
    public void OnRelayTelemetryResponse(RelayTelemetryResponse relayTelemetryResponse) {
        super.OnRelayTelemetryResponse(relayTelemetryResponse);
    }

    @Override
    @Subscribe
    public void OnSummaryTelemetryResponse(SummaryTelemetryResponse summaryTelemetryResponse) {
        super.OnSummaryTelemetryResponse(summaryTelemetryResponse);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The OnViewChangedNotifier returned here goes back to OnViewChangedNotifier.replaceNotifier
        // after super.onCreate. Keep the two calls around
        // initBundle and super.onCreate.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injector);
        // Extras are loaded before the parent's onCreate, so selectedMenuItem, needExit and
        // deviceId already hold launch values there.
        initBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Views are bound only here, after the parent's onCreate has returned, because this call
        // is what fires the injector.
        setContentView(2131492899);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated first, and then the parent's result decides whether it is
        // displayed.
        getMenuInflater().inflate(2131558403, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated deviceServiceCreated) {
        super.onDeviceServiceCreated(deviceServiceCreated);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed deviceServiceDestroyed) {
        super.onDeviceServiceDestroyed(deviceServiceDestroyed);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        super.onErrorEvent(errorEvent);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken errorToken) {
        super.onErrorTokenEvent(errorToken);
    }

    @Override
    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated lastStatusUpdated) {
        super.onLastStatusUpdated(lastStatusUpdated);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain needTryAgain) {
        super.onNeedTryAgain(needTryAgain);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The info item opens the system info screen and returns true. Any other item goes to the
        // parent.
        if (menuItem.getItemId() == R.id.info) {
            openSystemInfo();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved settingsNotSaved) {
        super.onSettingsNotSaved(settingsNotSaved);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved settingsSaved) {
        super.onSettingsSaved(settingsSaved);
    }

    @Override
    public void setContentView(int i) {
        // The view is set before notifyViewChanged, so onViewChanged finds views that exist.
        super.setContentView(i);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent) {
        // Reads extras again from the replacement intent. Keys it lacks leave the fields as they
        // were.
        super.setIntent(intent);
        loadExtras();
    }
}
