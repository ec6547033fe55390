/*
 * Concrete subclass of the tariff comparison screen that binds its views, reads intent extras and
 * forwards bus events. onCreate makes its own OnViewChangedNotifier current while the parent's
 * onCreate runs, registers itself and reads extras first, then restores the previous notifier and
 * sets the layout. setContentView notifies this object, which looks up the toolbar and list and
 * calls setupToolbar. The Subscribe overrides only delegate to the parent, declaring the handlers
 * with @Subscribe on this class for the Otto bus.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ru.melritra.pandora.R;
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

public final class Nav08CompareTariffActivity_ extends Nav08CompareTariffActivity implements HasViews, OnViewChangedListener {

    /**
     * The extra keys are matched by exact string in readExtras; an intent must use these keys for
     * the values to be picked up.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    /**
     * Collects the listeners registered while it is the current notifier; each setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * Builds the intent using the fragment's host activity as the context.
     */
    public static Nav08CompareTariffActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new Nav08CompareTariffActivity_.IntentBuilder_(fragment);
    }

    private void initInjection(Bundle savedInstanceState) {
        // Registers on the current notifier, which onCreate has just switched to this object's own
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the parent onCreate, so selectedMenuItem, needExit and deviceId
        // are already set when the base class runs.
        readExtras();
    }

    private void readExtras() {
        // With no extras nothing changes, and a key that is missing leaves the inherited field at
        // its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenuItem = ((int) extras_.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // The value is cast to Long, so deviceId may end up null.
                this.deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails only where the caller assigns the
        // result.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // Runs after every setContentView call, so the views are looked up again and setupToolbar
        // runs again each time.
        toolbar = ((Toolbar) provider.internalFindViewById(R.id.toolbar));
        recyclerView = ((RecyclerView) provider.internalFindViewById(R.id.recycler_view));
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previously current notifier so it can be restored once the
        // parent's onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent has injected the interactors and loaded the
        // bundle, so setupToolbar finds both ready.
        setContentView(R.layout.activity_compare_nav08_tariff);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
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
        // Notification comes after super.setContentView so the listener can find the newly
        // inflated views.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent has its extras read again into the same fields.
        readExtras();
    }

    /**
     * Builds intents that target this subclass.
     */
    public static class IntentBuilder_
            extends IntentBuilder<Nav08CompareTariffActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, Nav08CompareTariffActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, which is null when the fragment is not
            // attached.
            super(fragment.getActivity(), Nav08CompareTariffActivity_.class);
        }

    }

}
