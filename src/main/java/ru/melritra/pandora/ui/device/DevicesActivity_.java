/*
 * Extends DevicesActivity to read its intent extras into inherited fields, bind its views and
 * forward bus events. During onCreate it makes its own notifier current, registers itself and
 * loads extras, lets DevicesActivity.onCreate inject dependencies, restores the prior notifier,
 * and then sets the layout. setContentView fires onViewChanged, which looks up the views and only
 * then runs setupToolbar. Activity results with request code 30 go to handleAddResult, and
 * IntentBuilder creates intents that start this class.
 */
package ru.melritra.pandora.ui.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import com.squareup.otto.Subscribe;

public final class DevicesActivity_ extends DevicesActivity implements HasViews, OnViewChangedListener {
    /**
     * These keys are the same literal strings that loadExtras reads; DevicesActivity.openDevice
     * writes the same device id key onto the MainActivity_ intent.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    /**
     * Each setContentView overload below notifies this notifier, so views are rebound and
     * setupToolbar runs again after any layout change.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public static DevicesActivity_.IntentBuilder intent(Context context) {
        return new DevicesActivity_.IntentBuilder(context);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.loadExtras();
    }

    /**
     * Each key overrides its field only when present, and a missing key leaves the field's current
     * value. The device id is read as a Serializable and cast to Long, so it must have been stored
     * as a boxed long.
     */
    private void loadExtras() {
        Bundle bundle_ = this.getIntent().getExtras();
        if(bundle_ != null) {
            if(bundle_.containsKey("ru.melritra.pandorattc.SELECTED_MENU_EXTRA")) {
                this.selectedMenuItem = bundle_.getInt("ru.melritra.pandorattc.SELECTED_MENU_EXTRA");
            }

            if(bundle_.containsKey("ru.melritra.pandorattc.NEED_EXIT_EXTRA")) {
                this.needExit = bundle_.getBoolean("ru.melritra.pandorattc.NEED_EXIT_EXTRA");
            }

            if(bundle_.containsKey("ru.melritra.pandorattc.DEVICE_ID_EXTRA")) {
                this.deviceId = (Long)bundle_.getSerializable("ru.melritra.pandorattc.DEVICE_ID_EXTRA");
            }
        }

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * Runs when setContentView notifies. The view fields must be assigned before setupToolbar,
     * because setupToolbar uses refreshLayout and listView right away.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = (Toolbar)finder.internalFindViewById(2131297080);
        this.progressBar = (ProgressBar)finder.internalFindViewById(R.id.progress);
        this.refreshLayout = (SwipeRefreshLayout)finder.internalFindViewById(R.id.refresh);
        this.emptyView = (TextView)finder.internalFindViewById(R.id.empty);
        this.listView = (ListView)finder.internalFindViewById(R.id.list);
        this.setupToolbar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30 is the request code DevicesActivity.onOptionsItemSelected uses to start
        // AddDeviceActivity_; other results get only the superclass handling.
        if(requestCode == 30) {
            this.handleAddResult(resultCode, data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in initInjection attaches to whichever notifier is
        // current, so this activity's notifier is swapped in first and the previous one is put
        // back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means views are looked up, and setupToolbar runs, only after
        // injection in DevicesActivity.onCreate has filled the interactors.
        this.setContentView(2131492906);
    }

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
    public void onLastStatusUpdated(LastStatusUpdated event) {
        super.onLastStatusUpdated(event);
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
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reloading after setIntent lets a new intent's extras replace field values, again only
        // for keys that are present.
        super.setIntent(newIntent);
        this.loadExtras();
    }

    /**
     * Builds intents aimed at DevicesActivity_; the fragment form uses the fragment's activity as
     * the context.
     */
    public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<DevicesActivity_.IntentBuilder> {
        public IntentBuilder(Context context) {
            super(context, DevicesActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), DevicesActivity_.class);
        }
    }
}
