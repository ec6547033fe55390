/*
 * Binds the views and launch extras of NotificationSettingsDetailActivity and routes bus events to
 * it. onCreate first makes injector the current notifier, registers this activity on it and copies
 * the extras into the parent fields. It then runs the parent onCreate and puts the earlier
 * notifier back. Setting the layout afterwards fires notifyViewChanged, which calls onViewChanged
 * to look up toolbar, editText and listView and then run setupToolbar. setIntent re-reads the
 * extras, and each @Subscribe handler only forwards the event to the parent method.
 */
package ru.melritra.pandora.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import unnamed.PhoneTypes;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.HasViews;

/**
 * Concrete activity that binds views, reads launch extras and re-declares the bus handlers of
 * NotificationSettingsDetailActivity. Start it through intent(...).
 */
public final class NotificationSettingsDetailActivity_ extends NotificationSettingsDetailActivity implements HasViews, OnViewChangedListener {
    /**
     * Extra keys read by readExtras; an intent carrying a value under one of them sets the
     * matching parent field, and values under other keys are ignored.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public static final String TYPE_EXTRA = "ru.melritra.pandorattc.PHONE_TYPE_EXTRA";

    // Notifies the registered listeners once the content view is set.
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Returns a builder aimed at this generated class, so a caller adds extras under the keys
     * above and starts the activity from there.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, so the static registration in
        // inject lands on injector and the old one is put back right after the parent onCreate.
        OnViewChangedNotifier oldHelper = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldHelper);
        // This is set after super.onCreate, so the notifyViewChanged it triggers binds views and calls
        // setupToolbar only once the parent setup has finished.
        setContentView(2131492917);
    }

    /**
     * Runs before super.onCreate, so selectedMenuItem, needExit, deviceId and phoneType already
     * hold the launch values while the parent sets itself up.
     */
    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * Each field changes only when its key is present, so a missing key or a null extras bundle
     * keeps the field's current value; a value of another type under DEVICE_ID_EXTRA or TYPE_EXTRA
     * makes the cast throw ClassCastException.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenuItem = extras_.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                deviceId = (Long) extras_.getSerializable(DEVICE_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                phoneType = (PhoneTypes.PhoneType) extras_.getSerializable(TYPE_EXTRA);
            }
        }
    }

    /**
     * Forwards to findViewById; the generic return type lets onViewChanged assign views to typed
     * fields, and an id absent from the current layout yields null.
     */
    @Override
    public <T extends android.view.View> T internalFindViewById(int id_) {
        return findViewById(id_);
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

    /**
     * Each overload notifies after the new layout is in place, so any later layout change reruns
     * onViewChanged, rebinding the views and calling setupToolbar again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Re-reading here lets a replacement intent overwrite the fields; keys it lacks leave the
     * values from the earlier intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * The fields are filled before setupToolbar runs, so that method sees the views of the layout
     * just set.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = finder.internalFindViewById(R.id.toolbar);
        editText = finder.internalFindViewById(R.id.editText);
        listView = finder.internalFindViewById(R.id.listView);
        setupToolbar();
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    /**
     * The Fragment constructor takes the host from fragment.getActivity(), so the fragment has to
     * be attached when the builder is made.
     */
    public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<IntentBuilder> {
        public IntentBuilder(Context context) {
            super(context, NotificationSettingsDetailActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), NotificationSettingsDetailActivity_.class);
        }
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Override
    @Subscribe
    public void onPCBaseReadySaveSettingsResponse(PCBaseReadySaveSettingsResponse event) {
        super.onPCBaseReadySaveSettingsResponse(event);
    }

    @Override
    @Subscribe
    public void onDevicesSettingsReceived(DevicesSettingsReceived event) {
        super.onDevicesSettingsReceived(event);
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
}
