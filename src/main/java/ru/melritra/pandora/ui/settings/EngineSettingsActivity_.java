/*
 * Supplies the wiring that EngineSettingsActivity depends on: it finds the views of
 * activity_engine_settings, copies launch extras into inherited fields, and marks the bus event
 * handlers. onCreate registers this activity as a view listener and reads the extras, then sets
 * the layout. Setting content fires onViewChanged, which binds every view field and then calls
 * setupToolbar. Each bus handler only forwards to the inherited one, carrying @Subscribe so the
 * Otto bus finds it on this class, and IntentBuilder builds intents that start this class.
 */
package ru.melritra.pandora.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.PCBaseReadySaveSettingsResponse;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.views.NotScrollableListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

public final class EngineSettingsActivity_ extends EngineSettingsActivity implements HasViews, OnViewChangedListener {

    /**
     * Keys shared by the intents that start this screen and by readExtras; a value put under any
     * other key is not read.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    /**
     * This notifier holds the activity as its view listener, and each setContentView override
     * notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Entry point for building an intent that opens this activity.
     */
    public static IntentBuilder intent(final Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initInjection() runs before super.onCreate(), so the extras are already in the fields
        // when the base class starts. The previous helper is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, and this call fires onViewChanged, so the views
        // are bound and setupToolbar runs here rather than during super.onCreate.
        setContentView(R.layout.activity_engine_settings);
    }

    // The casts pick the view-binding overload of notifyViewChanged(...)
    @Override
    public void setContentView(final int baseLayoutResID) {
        super.setContentView(baseLayoutResID);
        // Every content change rebinds all view fields and runs setupToolbar again, which installs
        // new, empty adapters.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View viewResID, final ViewGroup.LayoutParams params) {
        // Same rebinding as the layout-id overload.
        super.setContentView(viewResID, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View viewResID) {
        // Same rebinding as the layout-id overload.
        super.setContentView(viewResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Lets the notifier find views through this activity.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        // Each cast assumes the view type in the layout: a view of another type throws
        // ClassCastException, and an id missing from the layout leaves the field null.
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        enableSwitch = (SwitchCompat) finder.internalFindViewById(R.id.enable_engine_start);
        heaterSwitch = (SwitchCompat) finder.internalFindViewById(R.id.switch_heater_instead_autostart);
        scheduleLayout = (LinearLayout) finder.internalFindViewById(R.id.layout_schedule);
        scheduleList = (NotScrollableListView) finder.internalFindViewById(R.id.list_schedule);
        startParamList = (NotScrollableListView) finder.internalFindViewById(R.id.list_start_params);
        stopParamList = (NotScrollableListView) finder.internalFindViewById(R.id.list_stop_params);
        periodParamList = (NotScrollableListView) finder.internalFindViewById(R.id.list_period_params);
        turboParamList = (NotScrollableListView) finder.internalFindViewById(R.id.list_turbo_params);
        considerFuelSwitch = (SwitchCompat) finder.internalFindViewById(R.id.consider_fuel);
        bluetoothStatusText = (TextView) finder.internalFindViewById(R.id.text_bluetooth_status);
        // setupToolbar is called only after every field is assigned, because it uses the lists and
        // bluetoothStatusText.
        setupToolbar();
    }

    /**
     * Runs inside onCreate while onViewChangedNotifier_ is the current notifier.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    private void readExtras() {
        // Without extras, all three fields keep the values they already had.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each key is checked on its own, so an absent key does not overwrite its field with a
            // default such as 0, false or null.
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenuItem = (extras.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                needExit = (extras.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                // The device id travels as a Serializable Long; a value of any other type throws
                // ClassCastException here.
                deviceId = ((java.lang.Long) extras.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(final Intent newIntent) {
        // Re-reading lets a new intent replace the three fields; keys it lacks leave their old
        // values.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    @Subscribe
    public void onPCBaseReadySaveSettingsResponse(final PCBaseReadySaveSettingsResponse response) {
        super.onPCBaseReadySaveSettingsResponse(response);
    }

    @Override
    @Subscribe
    public void onDevicesSettingsReceived(final DevicesSettingsReceived response) {
        super.onDevicesSettingsReceived(response);
    }

    @Override
    @Subscribe
    public void onErrorEvent(final ErrorEvent response) {
        super.onErrorEvent(response);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(final ErrorToken response) {
        super.onErrorTokenEvent(response);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(final NeedTryAgain response) {
        super.onNeedTryAgain(response);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(final SettingsSaved response) {
        super.onSettingsSaved(response);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(final SettingsNotSaved response) {
        super.onSettingsNotSaved(response);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(final DeviceServiceCreated response) {
        super.onDeviceServiceCreated(response);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDestroyed(final DeviceServiceDestroyed response) {
        super.onDeviceServiceDestroyed(response);
    }

    /**
     * Builds intents for this class; the Fragment constructor uses the fragment's host activity as
     * the context.
     */
    public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<IntentBuilder> {

        public IntentBuilder(final Context ctx) {
            super(ctx, EngineSettingsActivity_.class);
        }

        public IntentBuilder(final Fragment fragment) {
            super(fragment.getActivity(), EngineSettingsActivity_.class);
        }
    }
}
