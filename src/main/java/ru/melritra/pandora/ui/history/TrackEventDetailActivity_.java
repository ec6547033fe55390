/*
 * Fills TrackEventDetailActivity's fields from intent extras and binds its views once a content
 * view is set. onCreate installs this instance's notifier, registers the activity and copies
 * extras before the parent's onCreate injects the interactors, then sets the layout. Setting the
 * layout fires the notifier, and onViewChanged looks up every view and then calls setupToolbar,
 * which starts parsing, address lookup and track loading in the parent. The event handlers carry
 * @Subscribe on this class and only forward to the parent.
 */
package ru.melritra.pandora.ui.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.HasViews;

/**
 * Subclass that fills this screen's extras and views. Build intents for this class through
 * intent, not for the parent.
 */
public final class TrackEventDetailActivity_ extends TrackEventDetailActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Callers must use these exact keys. loadExtras copies them into selectedMenuItem, needExit,
     * deviceId, eventsJson and trackJson.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    /**
     * These two strings are the JSON that setupToolbar parses, so a launch needs both for the
     * screen to have data.
     */
    public static final String EVENTS_JSON_EXTRA = "ru.melritra.pandorattc.EVENTS_EXTRA";
    public static final String TRACK_JSON_EXTRA = "ru.melritra.pandorattc.TRACK_EXTRA";
    /**
     * This activity's own notifier. onCreate makes it current for registration, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * Launches go through this builder, whose target is this subclass, so the extras and views are
     * filled before setupToolbar.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Runs before super.onCreate, so the parent's fields hold the extra values from the start.
     */
    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Copies only the keys that are present. A missing key leaves its field unchanged, and an
     * intent with no extras changes nothing. A DEVICE_ID_EXTRA value that is not a Long makes the
     * cast throw.
     */
    private void loadExtras() {
        final Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
          this.selectedMenuItem = (int) extras_.getInt(SELECTED_MENU_EXTRA);
        }
        if (extras_.containsKey(NEED_EXIT_EXTRA)) {
          this.needExit = (boolean) extras_.getBoolean(NEED_EXIT_EXTRA);
        }
        if (extras_.containsKey(DEVICE_ID_EXTRA)) {
          this.deviceId = (Long) extras_.getSerializable(DEVICE_ID_EXTRA);
        }
        if (extras_.containsKey(EVENTS_JSON_EXTRA)) {
          this.eventsJson = (String) extras_.getString(EVENTS_JSON_EXTRA);
        }
        if (extras_.containsKey(TRACK_JSON_EXTRA)) {
          this.trackJson = (String) extras_.getString(TRACK_JSON_EXTRA);
        }
    }

    /**
     * The cast is unchecked: if the assigned type does not match the view's real class, the
     * ClassCastException appears at the caller's assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * The map fragment is not bound here; the parent finds it itself. setupToolbar comes last
     * because it writes into every view bound above.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        this.startTimeView = (TextView) finder.internalFindViewById(R.id.startTime);
        this.startAddressView = (TextView) finder.internalFindViewById(R.id.startAddress);
        this.endTimeView = (TextView) finder.internalFindViewById(R.id.endTime);
        this.endAddressView = (TextView) finder.internalFindViewById(R.id.endAddress);
        this.durationView = (TextView) finder.internalFindViewById(R.id.trackDuration);
        this.speedView = (TextView) finder.internalFindViewById(R.id.trackSpeed);
        this.distanceView = (TextView) finder.internalFindViewById(R.id.trackDistance);
        this.listView = (ListView) finder.internalFindViewById(R.id.trackList);
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate injects the interactors between the notifier swap and the layout
        // call. So by the time setContentView leads to setupToolbar, trackInteractor and
        // geoInteractor are set.
        final OnViewChangedNotifier previousHelper_ = OnViewChangedNotifier.replaceNotifier(viewInjector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper_);
        // Setting the layout goes through the override below, which notifies and so triggers
        // onViewChanged and setupToolbar.
        setContentView(2131492962);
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

    /**
     * Each overload notifies only after super has inflated the content, so the lookups find the
     * views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Re-reads extras from the new intent. Nothing is parsed or drawn again here, because
     * setupToolbar does not run.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Both constructors target this subclass. The Fragment form takes its context from
     * getActivity(), so the fragment has to be attached.
     */
    public static class IntentBuilder
            extends org.androidannotations.api.builder.IntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, TrackEventDetailActivity_.class);
        }

        public IntentBuilder(Fragment fragment_) {
            super(fragment_.getActivity(), TrackEventDetailActivity_.class);
        }
    }
}
