/*
 * Loads the event screen's extras, including the event JSON, binds its views and map fragment, and
 * forwards bus events. onCreate swaps in this instance's notifier, registers itself, loads the
 * extras and runs the parent onCreate. It then restores the notifier and sets the layout. Setting
 * the layout fires onViewChanged, which finds each view and the map fragment and then calls
 * setupToolbar, where the JSON is parsed. The bus handlers are declared again with @Subscribe and
 * only delegate.
 */
package ru.melritra.pandora.ui.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.fragments.MapControl;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import com.squareup.otto.Subscribe;

/**
 * Device event detail activity with its views and extras bound.
 */
public final class DeviceEventDetailActivity_ extends DeviceEventDetailActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Intent key read into selectedMenuItem as an int.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    /**
     * Intent key read into needExit as a boolean.
     */
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    /**
     * Intent key for the device id, read as a serializable Long.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    /**
     * Intent key for the event JSON; its value matches the key loadExtras reads into eventJson.
     */
    public static final String EVENT_JSON_EXTRA = "ru.melritra.pandorattc.EVENT_EXTRA";

    /**
     * Notifier owned by this instance; it keeps the listener registered in onCreate and is fired
     * by each setContentView.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Starting point for building an intent that opens this activity.
     */
    public static DeviceEventDetailActivity_.IntentBuilder intent(Context context) {
        return new DeviceEventDetailActivity_.IntentBuilder(context);
    }

    private void injectExtras(Bundle savedInstanceState) {
        // Registers with the notifier that is current at the time, which during onCreate is this
        // instance's injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap sends registration to injector, and the earlier notifier is restored after the
        // parent onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        // Extras, including eventJson, are in place before the parent onCreate runs.
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The layout is set after the parent onCreate, so view binding and setupToolbar follow the
        // creation of the card and info fragment there.
        setContentView(R.layout.activity_history);
    }

    private Fragment findFragment(int id) {
        // Looks up a fragment by container id and returns null when none is attached there, which
        // is why mapFragment is null-checked.
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void loadExtras() {
        // With no extras at all, every field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only when present, so a missing extra leaves its field as it was.
            if (extras_.containsKey("ru.melritra.pandorattc.SELECTED_MENU_EXTRA")) {
                selectedMenuItem = extras_.getInt("ru.melritra.pandorattc.SELECTED_MENU_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.pandorattc.NEED_EXIT_EXTRA")) {
                needExit = extras_.getBoolean("ru.melritra.pandorattc.NEED_EXIT_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.pandorattc.DEVICE_ID_EXTRA")) {
                deviceId = ((Long) extras_.getSerializable("ru.melritra.pandorattc.DEVICE_ID_EXTRA"));
            }
            // A missing event key leaves eventJson unchanged, which on first start means null.
            if (extras_.containsKey("ru.melritra.pandorattc.EVENT_EXTRA")) {
                eventJson = extras_.getString("ru.melritra.pandorattc.EVENT_EXTRA");
            }
        }
    }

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
        // A new intent reloads the extras, and keys it lacks keep their earlier values.
        super.setIntent(intent);
        loadExtras();
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated sync) {
        // This handler and each one below is declared here with @Subscribe and passes the event
        // straight to the parent.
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
        // Every view and the map fragment are assigned before setupToolbar, which uses mapFragment
        // and parses the event.
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        addressText = ((TextView) finder.internalFindViewById(R.id.addressText));
        timeText = ((TextView) finder.internalFindViewById(R.id.timeText));
        iconView = ((ImageView) finder.internalFindViewById(R.id.iconView));
        titleText = ((TextView) finder.internalFindViewById(R.id.titleText));
        // The map is a fragment, so it is found through the fragment manager rather than the view
        // lookup.
        mapFragment = ((MapControl) findFragment(R.id.map_fragment));
        setupToolbar();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.IntentBuilder<DeviceEventDetailActivity_.IntentBuilder>
    {

        public IntentBuilder(Context context) {
            // Targets this subclass, so the activity started is the one that binds extras and
            // views.
            super(context, DeviceEventDetailActivity_.class);
        }

        public IntentBuilder(Fragment supportFragment) {
            // Uses the fragment's host activity as the context.
            super(supportFragment.getActivity(), DeviceEventDetailActivity_.class);
        }

    }

}
