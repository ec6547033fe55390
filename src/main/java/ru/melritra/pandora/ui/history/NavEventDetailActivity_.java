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

import unnamed.he0;
import unnamed.me0;
import unnamed.ne0;
import unnamed.oe0;
import unnamed.vz;

/**
 * The launchable form of the navigation event screen. It copies intent extras and binds all text
 * views before setupToolbar runs.
 */
public final class NavEventDetailActivity_ extends NavEventDetailActivity implements me0, ne0 {

    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    public static final String EVENT_JSON_EXTRA = "ru.melritra.pandorattc.EVENT_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    private final oe0 viewInjector = new oe0();

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are loaded before super.onCreate, so eventJson is present when the base class
        // runs.
        oe0 previousViewInjector = oe0.a(viewInjector);
        injectAndLoad(savedInstanceState);
        super.onCreate(savedInstanceState);
        oe0.a(previousViewInjector);
        // The layout is set after super.onCreate, so injection is done before views are bound.
        setContentView(2131492916);
    }

    private void injectAndLoad(Bundle bundle) {
        oe0.a((ne0) this);
        loadExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent updates the fields, but the event parsed in setupToolbar stays as it
        // was.
        loadExtras();
    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();

        // Without extras, all fields keep their current values.
        if (bundle == null) {
            return;
        }

        // A field changes only when its key exists in the extras.
        if (bundle.containsKey(SELECTED_MENU_EXTRA)) {
            selectedMenuItem = (int) bundle.getInt(SELECTED_MENU_EXTRA);
        }
        if (bundle.containsKey(NEED_EXIT_EXTRA)) {
            needExit = (boolean) bundle.getBoolean(NEED_EXIT_EXTRA);
        }
        if (bundle.containsKey(DEVICE_ID_EXTRA)) {
            // The extra must hold a Long, or the cast throws.
            lastPausedAt = (Long) bundle.getSerializable(DEVICE_ID_EXTRA);
        }
        if (bundle.containsKey(EVENT_JSON_EXTRA)) {
            eventJson = (String) bundle.getString(EVENT_JSON_EXTRA);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.a((me0) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.a((me0) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.a((me0) this);
    }

    @Override
    public void a(me0 finder) {
        // Every text view is bound before setupToolbar, and onResume writes to all of them.
        toolbar = (Toolbar) finder.a(R.id.toolbar);
        statusText = (TextView) finder.a(R.id.status);
        timeText = (TextView) finder.a(R.id.time);
        titleText = (TextView) finder.a(R.id.title);
        gpsLbsText = (TextView) finder.a(R.id.gpslbs);
        temperatureText = (TextView) finder.a(R.id.temp);
        voltageText = (TextView) finder.a(R.id.voltage);
        setupToolbar();
    }

    @Override
    public <T extends View> T a(int id) {
        // The cast is unchecked; a view of the wrong type fails at the caller's assignment.
        return (T) findViewById(id);
    }

    @vz
    @Override
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
    }

    @vz
    @Override
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed event) {
        super.onDeviceServiceDestroyed(event);
    }

    @vz
    @Override
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @vz
    @Override
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @vz
    @Override
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @vz
    @Override
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @vz
    @Override
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    public static class Builder extends he0<Builder> {

        public Builder(Context context) {
            super(context, NavEventDetailActivity_.class);
        }

        /**
         * The fragment's host activity serves as the context.
         */
        public Builder(Fragment fragment) {
            super(fragment.getActivity(), NavEventDetailActivity_.class);
        }
    }
}
