/*
 * Subclass wiring for AppNotificationsActivity. onCreate reads the launch extras, and then setting
 * the layout fires onViewChanged. That call binds the toolbar and list and calls setupToolbar,
 * where the parent creates and attaches the adapter. Each setContentView variant reruns that
 * binding, and setIntent rereads the extras. The handler overrides carry the Subscribe annotation
 * on this concrete class.
 */
package ru.melritra.pandora.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import com.squareup.otto.Subscribe;

/**
 * Subclass that binds views and reads intent extras for AppNotificationsActivity. It also sends
 * the app scan through UiThreadExecutor.
 */
public final class AppNotificationsActivity_ extends AppNotificationsActivity implements HasViews, OnViewChangedListener {


    /**
     * Keys that callers put in the launch intent. readIntentExtras uses matching literals rather
     * than these constants.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    /**
     * Held per instance, so that the registration in initInjections reaches this activity's
     * notifier.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public static AppNotificationsActivity_.IntentBuilder intent(Context context) {
        return new AppNotificationsActivity_.IntentBuilder(context);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * Only keys that are present overwrite their field; absent keys keep their earlier values.
     * Example: a bundle holding just SELECTED_MENU_EXTRA as 2 sets selectedMenuItem to 2 and
     * leaves needExit and deviceId as they were. The device id must have been stored as a Long, or
     * the cast throws.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ !=  null) {
            if (extras_.containsKey("ru.melritra.pandorattc.SELECTED_MENU_EXTRA")) {
                selectedMenuItem = (int) extras_.getInt("ru.melritra.pandorattc.SELECTED_MENU_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.pandorattc.NEED_EXIT_EXTRA")) {
                needExit = (boolean) extras_.getBoolean("ru.melritra.pandorattc.NEED_EXIT_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.pandorattc.DEVICE_ID_EXTRA")) {
                deviceId = (Long) extras_.getSerializable("ru.melritra.pandorattc.DEVICE_ID_EXTRA");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result type is taken from the caller without a check.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = (Toolbar)finder.internalFindViewById(2131297080);
        // The list must be bound before setupToolbar, because the parent attaches its adapter to
        // this field there.
        this.listView = (ListView)finder.internalFindViewById(R.id.appsList);
        setupToolbar();
    }

    /**
     * The scan is posted to UiThreadExecutor with a zero delay instead of running inline. Callers
     * such as onResume cannot count on the list being filled when this returns.
     */
    @Override
    public void loadInstalledApps() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Calls the parent body directly. Calling loadInstalledApps here would only post
                // another task.
                AppNotificationsActivity_.super.loadInstalledApps();
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewInjector current while the extras are read and super.onCreate runs, then
        // restores the previous notifier. setContentView comes last, so view binding happens after
        // the parent's onCreate.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(2131492895);
    }

    /**
     * These handler overrides only forward to the parent while carrying the Subscribe annotation.
     */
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

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any new layout rebinds the list and toolbar and runs setupToolbar again, which builds a
        // fresh adapter.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Keeps the extras fields in step with the replacement intent.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<AppNotificationsActivity_.IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, AppNotificationsActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment needs to be attached.
            super(fragment.getActivity(), AppNotificationsActivity_.class);
        }
    }

}
