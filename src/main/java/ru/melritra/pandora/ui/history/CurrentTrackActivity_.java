/*
 * Fills the track screen's fields from intent extras, binds its views and forwards bus events to
 * the parent. onCreate swaps in this instance's OnViewChangedNotifier, registers itself as
 * listener, loads the extras and runs the parent onCreate. It then restores the previous notifier
 * and sets the layout. Setting the layout fires onViewChanged, which looks up each view and then
 * calls setupToolbar. Each bus handler is declared again with @Subscribe and only delegates to the
 * parent.
 */
package ru.melritra.pandora.ui.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackUpdated;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import com.squareup.otto.Subscribe;

/**
 * Current tracking activity
 */
public final class CurrentTrackActivity_ extends CurrentTrackActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Intent key for the device id, which loadExtras reads as a serializable Long.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    /**
     * Intent key read into needExit as a boolean.
     */
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    /**
     * Intent key read into selectedMenuItem as an int.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    /**
     * Notifier owned by this instance; it holds the listener registered during onCreate and is
     * fired by each setContentView.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Starting point for building an intent that opens this activity.
     */
    public static CurrentTrackActivity_.IntentBuilder intent(Context context) {
        return new CurrentTrackActivity_.IntentBuilder(context);
    }

    private void injectExtras(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is this instance's
        // injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration land in injector, and the previous notifier is put back
        // after the parent onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        // Extras are loaded before the parent onCreate, so deviceId, needExit and selectedMenuItem
        // are already set when it runs.
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout last means views bind and setupToolbar runs only after injection in
        // the parent's onCreate.
        setContentView(R.layout.activity_track_current);
    }

    private void loadExtras() {
        // With no extras at all, every field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only when present, so a missing extra leaves its field as it was
            // instead of resetting it.
            if (extras_.containsKey("ru.melritra.pandorattc.SELECTED_MENU_EXTRA")) {
                selectedMenuItem = extras_.getInt("ru.melritra.pandorattc.SELECTED_MENU_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.pandorattc.NEED_EXIT_EXTRA")) {
                needExit = extras_.getBoolean("ru.melritra.pandorattc.NEED_EXIT_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.pandorattc.DEVICE_ID_EXTRA")) {
                // The cast throws ClassCastException if the stored value is not a Long.
                deviceId = ((Long) extras_.getSerializable("ru.melritra.pandorattc.DEVICE_ID_EXTRA"));
            }
        }
    }

    /**
     * Every setContentView overload rebinds the views. Each rebind therefore runs setupToolbar
     * again through onViewChanged.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent) {
        // A new intent reloads the extras, and any key it lacks keeps its value from the earlier
        // intent.
        super.setIntent(intent);
        loadExtras();
    }

    @Override
    @Subscribe
    public void onCurrentTrackUpdated(CurrentTrackUpdated sets) {
        // This handler and each one below is declared here with @Subscribe and passes the event
        // straight to the parent.
        super.onCurrentTrackUpdated(sets);
    }

    @Override
    @Subscribe
    public void onDeviceModeChanged(DeviceModeChanged event) {
        super.onDeviceModeChanged(event);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated sync) {
        super.onDeviceServiceCreated(sync);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed sync) {
        super.onDeviceServiceDestroyed(sync);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved sets) {
        super.onSettingsNotSaved(sets);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved sets) {
        super.onSettingsSaved(sets);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged through HasViews and delegates to the activity's own view lookup.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // All views are assigned before setupToolbar is called, since it and refreshTrack write to
        // them; a view absent from the layout stays null.
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        statusText = ((TextView) finder.internalFindViewById(R.id.statusText));
        addressText = ((TextView) finder.internalFindViewById(R.id.addressText));
        speedText = ((TextView) finder.internalFindViewById(R.id.speedText));
        fuelText = ((TextView) finder.internalFindViewById(R.id.fuelText));
        voltageText = ((TextView) finder.internalFindViewById(R.id.voltageText));
        outTempText = ((TextView) finder.internalFindViewById(R.id.outTempText));
        engineTempText = ((TextView) finder.internalFindViewById(R.id.engineTempText));
        cabinTempText = ((TextView) finder.internalFindViewById(R.id.cabinTempText));
        lengthText = ((TextView) finder.internalFindViewById(R.id.lengthText));
        setupToolbar();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.IntentBuilder<CurrentTrackActivity_.IntentBuilder>
    {

        /**
         * Targets this subclass, so the activity started is the one that binds extras and views.
         */
        public IntentBuilder(Context context) {
            super(context, CurrentTrackActivity_.class);
        }

        public IntentBuilder(Fragment supportFragment) {
            // Uses the fragment's host activity as the context.
            super(supportFragment.getActivity(), CurrentTrackActivity_.class);
        }

    }

}
