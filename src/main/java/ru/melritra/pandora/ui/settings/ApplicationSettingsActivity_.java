/*
 * Binds ApplicationSettingsActivity to its layout and reads launch extras into inherited fields.
 * onCreate makes its own notifier current, reads the extras, runs the parent's onCreate and
 * restores the previous notifier. It then sets the layout, which fires onViewChanged to bind the
 * toolbar, tab strip and pager and call setupToolbar. Each setContentView variant repeats the
 * binding, and setIntent repeats the extras read. The event handler overrides carry the Subscribe
 * annotation on this concrete class.
 */
package ru.melritra.pandora.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import com.squareup.otto.Subscribe;

public final class ApplicationSettingsActivity_ extends ApplicationSettingsActivity implements HasViews, OnViewChangedListener {


    /**
     * Public keys for building launch intents. The reader below spells out the same strings.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    /**
     * Per-instance notifier that initInjections registers this activity with while onCreate has it
     * installed.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public static ApplicationSettingsActivity_.IntentBuilder intent(Context context) {
        return new ApplicationSettingsActivity_.IntentBuilder(context);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * A field changes only when its key is present, and a missing bundle changes nothing. Example:
     * an intent carrying only DEVICE_ID_EXTRA sets deviceId and leaves selectedMenuItem and
     * needExit at their earlier values. The device id must be a Long, otherwise the cast throws.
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
        // The cast is unchecked, so a wrong view type fails where the result is used.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = (Toolbar)finder.internalFindViewById(2131297080);
        this.tabLayout = (TabLayout)finder.internalFindViewById(R.id.tabLayout);
        // Both tab views are bound before setupToolbar, which gives the pager its adapter and
        // links the tab strip to it.
        this.viewPager = (ViewPager)finder.internalFindViewById(R.id.viewPager);
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier before setContentView means the first view binding runs
        // only after the parent's onCreate completes.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(2131492896);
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
        // Every layout change rebinds the views and reruns setupToolbar, so the pager gets a newly
        // built adapter each time.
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
        super.setIntent(newIntent);
        // Keeps the extras fields in line with the replacement intent.
        readIntentExtras();
    }

    public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<ApplicationSettingsActivity_.IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, ApplicationSettingsActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Reads the context from the fragment, which must be attached to an activity for that
            // context to be non-null.
            super(fragment.getActivity(), ApplicationSettingsActivity_.class);
        }
    }

}
