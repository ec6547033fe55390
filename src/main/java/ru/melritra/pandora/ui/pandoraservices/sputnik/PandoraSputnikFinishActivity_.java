/*
 * Builds and starts the finish screen. onCreate runs the base setup while this object's notifier
 * is the current one, then sets the layout. setContentView fires the notifier, so onViewChanged
 * binds the toolbar and the button and ends with setupToolbar. The bus handlers forward to the
 * base unchanged. intent(...) builds an Intent aimed at this class, so the binding runs whenever
 * the screen is started that way.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.content.Context;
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
 * The finish screen as it is started: sets its layout after the base onCreate, binds its button to
 * the way back to the main screen, then draws the screen.
 */
public final class PandoraSputnikFinishActivity_ extends PandoraSputnikFinishActivity implements HasViews, OnViewChangedListener {

    /**
     * Fired from setContentView. Its listeners are registered in onCreate while it is the current
     * notifier, so they are told each time a layout is set.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public static Builder intent(Context context) {
        return new Builder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one, so that registerOnViewChangedListener below adds
        // this activity to it. The previous notifier is kept so it can be restored once the base
        // onCreate has run.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier, so that registrations made after this point no longer
        // land on this screen's notifier.
        OnViewChangedNotifier.replaceNotifier(previous);
        // The layout is set only after the base onCreate has finished. That way the base setup is
        // done before onViewChanged looks up views and draws the screen.
        setContentView(R.layout.activity_sputnik_finish);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is inflated, because onViewChanged finds views by id and
        // would find none before this call.
        notifier.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews views) {
        toolbar = views.internalFindViewById(R.id.toolbar);
        // The submit button is not kept in a field. Its click calls returnToMain.
        views.internalFindViewById(R.id.submit).setOnClickListener(view -> returnToMain());
        // Called last because it needs the toolbar field that was just bound.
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

    /**
     * Wraps the library's intent builder with the target class fixed to this one, so extras and
     * flags are added through the inherited builder methods.
     */
    public static class Builder extends IntentBuilder<Builder> {

        public Builder(Context context) {
            // Targets this class rather than the base, so an activity started from this Intent
            // runs the view binding above.
            super(context, PandoraSputnikFinishActivity_.class);
        }
    }
}
