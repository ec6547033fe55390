/*
 * Starts and wires the offer screen. Three extras (menu item, exit flag, device id) are read from
 * the starting Intent before the base onCreate, and again each time setIntent replaces the Intent.
 * setContentView then fires the notifier, and onViewChanged binds the toolbar, the product text
 * and the button. The toolbar and product text must be bound before setupToolbar runs, because the
 * base fills the product text from the session's order there. The bus handlers only forward to the
 * base.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

/**
 * The offer screen as it is started. It reads the
 * standard extras before the base onCreate, sets its layout after it, binds the views and their
 * clicks (accept) and then draws the screen (setupToolbar).
 */
public final class PandoraSputnikOfertaActivity_ extends PandoraSputnikOfertaActivity implements HasViews, OnViewChangedListener {

    /**
     * These three keys are the same strings that HandsFreeSettingsActivity_ reads. The same extras
     * therefore fill the same three fields on either screen.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    /**
     * Holds this activity once onCreate has registered it, and calls onViewChanged each time
     * setContentView runs.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public static Builder intent(Context context) {
        return new Builder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this notifier in so the registration on the next line lands on it. The previous
        // notifier is restored after the base onCreate.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read before super.onCreate, so the base onCreate already sees selectedMenuItem, needExit
        // and deviceId taken from the Intent.
        readExtras(getIntent());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Sets the layout after the base setup. This triggers onViewChanged through the override
        // below.
        setContentView(R.layout.activity_pandora_sputnik_oferta);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The base is updated first, so getIntent returns the new Intent too. readExtras then
        // overlays whatever it carries. For example, a new Intent with only NEED_EXIT_EXTRA set to
        // true sets needExit and leaves selectedMenuItem and deviceId unchanged.
        super.setIntent(newIntent);
        readExtras(newIntent);
    }

    /** Only the extras present change their fields. */
    private void readExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        // An Intent with no extras bundle leaves all three fields as they were.
        if (extras == null) {
            return;
        }
        if (extras.containsKey(SELECTED_MENU_EXTRA)) {
            selectedMenuItem = extras.getInt(SELECTED_MENU_EXTRA);
        }
        if (extras.containsKey(NEED_EXIT_EXTRA)) {
            needExit = extras.getBoolean(NEED_EXIT_EXTRA);
        }
        if (extras.containsKey(DEVICE_ID_EXTRA)) {
            // A stored value that is not a Long throws ClassCastException on this cast. A stored
            // null sets deviceId to null.
            deviceId = (Long) extras.getSerializable(DEVICE_ID_EXTRA);
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews views) {
        toolbar = views.internalFindViewById(R.id.toolbar);
        // Must be bound before setupToolbar below, which writes the order's product into this
        // view.
        productText = views.internalFindViewById(R.id.nameText);
        // The accept click opens the client card step.
        views.internalFindViewById(R.id.submit).setOnClickListener(view -> accept());
        setupToolbar();
    }

    // Otto finds only this class's own handlers, so the base ones are declared again here.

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

    public static class Builder extends IntentBuilder<Builder> {

        public Builder(Context context) {
            super(context, PandoraSputnikOfertaActivity_.class);
        }
    }
}
