/*
 * Concrete activity that wires the screen above to its layout and intent extras. During onCreate
 * it installs its own view-change notifier, registers itself and reads the extras, then restores
 * the previous notifier and sets the layout. Every setContentView call notifies onViewChanged,
 * which looks up the toolbar, empty view, list and refresh layout and then calls setupToolbar.
 * IntentBuilder builds intents aimed at this class, and the event handlers are redeclared with
 * @Subscribe and pass straight to the parent versions.
 */
package ru.melritra.pandora.ui.bt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

@SuppressLint("Registered")
public final class AddBluetoothDevicesActivity_ extends AddBluetoothDevicesActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; only listeners registered while it is installed receive its
     * view-changed calls.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Extra keys read by loadExtras; callers must use these exact strings for the values to reach
     * the fields.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public static final String ADD_BLUETOOTH_FROM_LIST_EXTRA = "ru.melritra.pandorattc.ADD_BT_FROM_LIST_DEVICE_EXTRA";

    /**
     * Entry point for callers building an intent to start this activity.
     */
    public static AddBluetoothDevicesActivity_.IntentBuilder intent(Context context) {
        return new AddBluetoothDevicesActivity_.IntentBuilder(context);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        // Registers this activity with whichever notifier is current, which during onCreate is
        // viewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after super.onCreate, so the registration in
        // initFromBundle goes to viewHelper and not to another activity's notifier.
        OnViewChangedNotifier oldHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldHelper);
        // The layout is set after super.onCreate; via setContentView it triggers onViewChanged and
        // so setupToolbar with the views already assigned.
        setContentView(2131492898);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloads extras so the fields follow a replacement intent, such as one delivered to an
        // existing instance.
        loadExtras();
    }

    // Copies the intent extras into the activity fields
    private void loadExtras() {
        Intent intent_ = getIntent();
        Bundle args_ = intent_.getExtras();
        // An intent without extras leaves every field at its previous value.
        if (args_ != null) {
            // Each field is copied only when its key is present, so a missing key never overwrites
            // an earlier value.
            if (args_.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenuItem = ((int) args_.getInt(SELECTED_MENU_EXTRA));
            }
            if (args_.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = (args_.getBoolean(NEED_EXIT_EXTRA));
            }
            if (args_.containsKey(DEVICE_ID_EXTRA)) {
                // The device id is stored as a Serializable and cast to Long, so it can be null
                // when the extra was put as null.
                this.deviceId = (((Long) args_.getSerializable(DEVICE_ID_EXTRA)));
            }

            if (args_.containsKey(ADD_BLUETOOTH_FROM_LIST_EXTRA)) {
                this.addFromList = ((boolean) args_.getBoolean(ADD_BLUETOOTH_FROM_LIST_EXTRA));
            }

        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Views are found by id in the layout just set; a layout missing one of these ids leaves
        // that field null.
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        this.emptyView = ((TextView) finder.internalFindViewById(R.id.empty));
        this.listView = ((ListView) finder.internalFindViewById(R.id.list));
        this.swipeRefreshLayout = ((SwipeRefreshLayout) finder.internalFindViewById(R.id.refresh));
        // Runs after all four views are assigned, because setupToolbar uses emptyView, listView
        // and swipeRefreshLayout at once.
        setupToolbar();
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.IntentBuilder<AddBluetoothDevicesActivity_.IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, AddBluetoothDevicesActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context for the intent.
         */
        public IntentBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity(), AddBluetoothDevicesActivity_.class);
        }

    }

    @Override
    @Subscribe
    public void OnBluetoothControlServiceCreated(BluetoothControlServiceCreated event) {
        super.OnBluetoothControlServiceCreated(event);
    }

    @Override
    @Subscribe
    public void OnDeviceNotBondedEvent(DeviceNotBonded event) {
        super.OnDeviceNotBondedEvent(event);
    }

    @Override
    @Subscribe
    public void OnLeScanEvent(LeScan event) {
        super.OnLeScanEvent(event);
    }

    @Override
    @Subscribe
    public void OnNotSupportedDeviceEvent(NotSupportedDevice event) {
        super.OnNotSupportedDeviceEvent(event);
    }

    @Override
    @Subscribe
    public void OnBleReady(BleReady event) {
        super.OnBleReady(event);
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

}
