/*
 * Subclass of NavEventDetailActivity that connects it to AndroidAnnotations view binding and the
 * Otto bus. onCreate loads the intent extras, lets the parent inject its dependencies and then
 * sets the layout. Setting the layout triggers onViewChanged, which binds the toolbar and the six
 * text views before calling setupToolbar. These fields must be set before onResume writes into
 * them. The bus handlers are redeclared with @Subscribe, and Builder starts this activity.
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
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

public final class NavEventDetailActivity_ extends NavEventDetailActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra keys read by loadExtras; EVENT_JSON_EXTRA holds the event JSON that the parent parses.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    public static final String EVENT_JSON_EXTRA = "ru.melritra.pandorattc.EVENT_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    /**
     * Notifier that holds this activity as its listener and calls onViewChanged whenever a content
     * view is set.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public static Builder intent(Context context) {
        return new Builder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registers on the current notifier, so viewInjector is swapped in first and
        // the previous notifier is put back after super.onCreate. setContentView runs only after
        // injection, so setupToolbar can use the injected geocoder and base fields.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectAndLoad(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(2131492916);
    }

    private void injectAndLoad(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes the extra-backed fields for a new intent; event is re-parsed only if
        // setupToolbar runs again.
        loadExtras();
    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();

        // With no extras, all fields keep their values; each absent key likewise leaves its field
        // unchanged.
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey(SELECTED_MENU_EXTRA)) {
            selectedMenuItem = (int) bundle.getInt(SELECTED_MENU_EXTRA);
        }
        if (bundle.containsKey(NEED_EXIT_EXTRA)) {
            needExit = (boolean) bundle.getBoolean(NEED_EXIT_EXTRA);
        }
        if (bundle.containsKey(DEVICE_ID_EXTRA)) {
            // The device id travels as a serializable Long, not as a primitive long.
            deviceId = (Long) bundle.getSerializable(DEVICE_ID_EXTRA);
        }
        if (bundle.containsKey(EVENT_JSON_EXTRA)) {
            eventJson = (String) bundle.getString(EVENT_JSON_EXTRA);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies the listener, so views are bound on every path.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Binds the toolbar and the text views that onResume fills, then calls setupToolbar, which
        // relies on the toolbar being bound.
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        statusText = (TextView) finder.internalFindViewById(R.id.status);
        timeText = (TextView) finder.internalFindViewById(R.id.time);
        titleText = (TextView) finder.internalFindViewById(R.id.title);
        gpsLbsText = (TextView) finder.internalFindViewById(R.id.gpslbs);
        temperatureText = (TextView) finder.internalFindViewById(R.id.temp);
        voltageText = (TextView) finder.internalFindViewById(R.id.voltage);
        setupToolbar();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Subscribe
    @Override
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
    }

    @Subscribe
    @Override
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed event) {
        super.onDeviceServiceDestroyed(event);
    }

    @Subscribe
    @Override
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Subscribe
    @Override
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Subscribe
    @Override
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Subscribe
    @Override
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Subscribe
    @Override
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    /**
     * Intent builder aimed at this class; the Fragment constructor takes the context from the
     * fragment's host activity.
     */
    public static class Builder extends IntentBuilder<Builder> {

        public Builder(Context context) {
            super(context, NavEventDetailActivity_.class);
        }

        public Builder(Fragment fragment) {
            super(fragment.getActivity(), NavEventDetailActivity_.class);
        }
    }
}
