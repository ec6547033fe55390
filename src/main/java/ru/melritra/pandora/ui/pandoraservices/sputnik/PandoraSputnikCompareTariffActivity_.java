/*
 * Binds the tariff comparison screen to its layout and intent extras. onCreate makes its own
 * notifier current, registers this activity on it and reads extras, runs the base onCreate,
 * restores the previous notifier and sets the layout. Setting the layout makes the override call
 * onViewChanged, which fills toolbar and tariffList and then calls setupToolbar to build the list.
 * Bus handlers are re-declared with @Subscribe and only forward to the base class.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PandoraSputnikCompareTariffActivity_ extends PandoraSputnikCompareTariffActivity implements HasViews, OnViewChangedListener {


    /**
     * Same extra keys as the other screens in this package, read by readIntentExtras.
     */
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    /**
     * Listener registry owned by this activity; notifyViewChanged on it calls onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Returns a builder whose get() produces the Intent for this class.
     */
    public static CompareTariffActivityBuilder intent(Context context) {
        return new CompareTariffActivityBuilder(context);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the extras are already on the fields during the base
        // onCreate.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only keys that are present change fields; an intent holding just NEED_EXIT_EXTRA set
            // to true updates needExit and leaves selectedMenuItem and deviceId as they were.
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenuItem = ((int) extras.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                needExit = ((boolean) extras.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                // Read with getSerializable and cast, so the sender must put a Long; an Integer
                // such as 5 under this key fails with ClassCastException.
                deviceId = (Long) extras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Unchecked generic cast; the caller's target type decides, and a wrong one fails with
        // ClassCastException on assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = ((Toolbar) finder.internalFindViewById(ru.melritra.pandora.R.id.toolbar));
        // setupToolbar dereferences this field, so the layout must contain the tariff_list id.
        this.tariffList = ((RecyclerView) finder.internalFindViewById(ru.melritra.pandora.R.id.tariff_list));
        // Called after both fields are set because setupToolbar configures tariffList.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making injector current lets initialize register this activity on it; the old notifier
        // comes back for restoring.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before the layout is set; the overrides use the injector field directly, so
        // injection is unaffected.
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the layout triggers injector.notifyViewChanged through the overrides below.
        setContentView(2131492935);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        // Otto collects @Subscribe methods only from the listener's own class, so every handler
        // here re-declares the base one and forwards to it.
        super.onDeviceServiceCreated(event);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed event) {
        super.onDeviceServiceDestroyed(event);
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
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are looked up after the content is attached, so the ids resolve.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent; fields whose keys it lacks keep their old values.
        readIntentExtras();
    }

    public static class CompareTariffActivityBuilder
        extends IntentBuilder<CompareTariffActivityBuilder>
    {

        public CompareTariffActivityBuilder(Context context) {
            // Targets this class, not the base, so the launched screen gets view binding.
            super(context, PandoraSputnikCompareTariffActivity_ .class);
        }

        public CompareTariffActivityBuilder(Fragment supportFragment) {
            // Uses the fragment's host activity as context.
            super(supportFragment.getActivity(), PandoraSputnikCompareTariffActivity_ .class);
        }

    }

}
