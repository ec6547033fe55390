/*
 * Fills StatusBTEventDetailActivity's fields from intent extras and binds its views once a content
 * view is set. The order matters: onCreate installs this instance's notifier, registers the
 * activity and copies extras before the parent's onCreate runs, then sets the layout. Setting the
 * layout fires the notifier, which calls onViewChanged to look up every view and the map fragment
 * and finally calls setupToolbar. The event handlers carry @Subscribe on this class and only
 * forward to the parent.
 */
package ru.melritra.pandora.ui.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import ru.melritra.pandora.ui.fragments.MapControl;
import ru.melritra.pandora.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.HasViews;

/**
 * Subclass that fills this screen's extras and views. Build intents for this class through
 * intent, not for the parent.
 */
public final class StatusBTEventDetailActivity_ extends StatusBTEventDetailActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Callers must put extras under these exact keys. loadExtras copies them into
     * selectedMenuItem, needExit, deviceId and eventJson.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public static final String EVENT_JSON_EXTRA = "ru.melritra.pandorattc.EVENT_EXTRA";
    /**
     * This activity's own notifier. onCreate makes it current so that
     * registerOnViewChangedListener attaches to it, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * Launches go through this builder, whose target is this subclass, so the extra loading and
     * view binding below actually run.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Runs before super.onCreate, so the parent's onCreate already sees the extra values.
     */
    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    private Fragment findFragment(int fragmentId) {
        return getSupportFragmentManager().findFragmentById(fragmentId);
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
        if (extras_.containsKey(EVENT_JSON_EXTRA)) {
          this.eventJson = (String) extras_.getString(EVENT_JSON_EXTRA);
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
     * Reached through the notifier after a content view is set. setupToolbar is called last, so
     * every field the parent reads there is already bound.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        this.addressText = (TextView) finder.internalFindViewById(R.id.subtitleView);
        this.timeText = (TextView) finder.internalFindViewById(R.id.statusValue);
        this.statusIcon = (ImageView) finder.internalFindViewById(R.id.eventIcon);
        this.titleText = (TextView) finder.internalFindViewById(R.id.titleView);
        this.metkaText = (TextView) finder.internalFindViewById(R.id.metka);
        this.brelokText = (TextView) finder.internalFindViewById(R.id.brelok);
        this.relay1Icon = (ImageView) finder.internalFindViewById(R.id.relay1);
        this.relay2Icon = (ImageView) finder.internalFindViewById(R.id.relay2);
        this.relay3Icon = (ImageView) finder.internalFindViewById(R.id.relay3);
        this.mapFragment = (MapControl) findFragment(2131296762);
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier for the injection step and the parent's onCreate, then
        // restores the previous one so that this registration stays with this instance.
        final OnViewChangedNotifier previousHelper_ = OnViewChangedNotifier.replaceNotifier(viewInjector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper_);
        // Setting the layout goes through the override below, which notifies and so triggers
        // onViewChanged.
        setContentView(2131492959);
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
     * Each overload notifies only after super has inflated the content, so the lookups in
     * onViewChanged can find the views.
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
     * Re-reads extras from the new intent. Views are not bound again, and setupToolbar does not
     * run again here.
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
            super(context, StatusBTEventDetailActivity_.class);
        }

        public IntentBuilder(Fragment fragment_) {
            super(fragment_.getActivity(), StatusBTEventDetailActivity_.class);
        }
    }
}
