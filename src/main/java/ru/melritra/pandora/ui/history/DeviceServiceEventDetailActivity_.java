/*
 * Subclass of DeviceServiceEventDetailActivity that connects it to AndroidAnnotations view binding
 * and the Otto bus. It reads the intent extras into the parent's fields, sets the content view,
 * finds the toolbar and calls setupToolbar once the views exist. onCreate orders these steps so
 * that the extras are loaded and the parent's dependencies are injected before setupToolbar parses
 * eventJson. It also redeclares each bus handler with @Subscribe, and its Builder starts this
 * activity with those extras.
 */
package ru.melritra.pandora.ui.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

public final class DeviceServiceEventDetailActivity_ extends DeviceServiceEventDetailActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra keys read by loadExtras; EVENT_JSON_EXTRA carries the serialized event that the parent
     * parses in setupToolbar.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    public static final String EVENT_JSON_EXTRA = "ru.melritra.pandorattc.EVENT_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    /**
     * Notifier that holds this activity as its listener and calls onViewChanged after each
     * setContentView.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public static Builder intent(Context context) {
        return new Builder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, so viewInjector
        // is made current first and the previous notifier is restored after super.onCreate.
        // setContentView comes last, so the parent's dependencies are already injected when
        // onViewChanged triggers setupToolbar.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectAndLoad(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(2131492905);
    }

    private void injectAndLoad(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are re-read so that the fields follow the new intent; event itself is only
        // re-parsed when setupToolbar runs again.
        loadExtras();
    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();

        // With no extras, every field keeps its current value; likewise, each key that is absent
        // leaves its field unchanged.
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
            // The device id is read as a serializable Long rather than with getLong.
            deviceId = (Long) bundle.getSerializable(DEVICE_ID_EXTRA);
        }
        if (bundle.containsKey(EVENT_JSON_EXTRA)) {
            eventJson = (String) bundle.getString(EVENT_JSON_EXTRA);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listener, so views are bound whichever
        // overload is used.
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
        // Runs after the layout is set: it binds the toolbar first, because setupToolbar builds on
        // it, and then parses the event and prepares the map.
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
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
     * Intent builder that targets this class; the Fragment constructor uses the fragment's host
     * activity as the context.
     */
    public static class Builder extends IntentBuilder<Builder> {

        public Builder(Context context) {
            super(context, DeviceServiceEventDetailActivity_.class);
        }

        public Builder(Fragment fragment) {
            super(fragment.getActivity(), DeviceServiceEventDetailActivity_.class);
        }
    }
}
