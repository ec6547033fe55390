/*
 * Binds the device-list screen's views and launch extras onto the fields of the
 * BluetoothDevicesActivity it extends. onCreate swaps in this instance's OnViewChangedNotifier so
 * that initBundle registers the activity with it and reads the intent extras. It then restores the
 * previous notifier and sets the layout. Each setContentView overload fires the injector, which
 * calls onViewChanged to look up the toolbar, empty view, list and refresh layout and then run
 * setupToolbar. Bus handlers and menu handling are thin overrides that hand the work to the parent
 * class.
 */
package ru.melritra.pandora.ui.bt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.melritra.pandora.R;

import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

@SuppressLint("Registered")
public final class BluetoothDevicesActivity_ extends BluetoothDevicesActivity implements HasViews, OnViewChangedListener {
    /**
     * These are the keys loadExtras reads. BluetoothInfoActivity_ declares the same three strings,
     * so either screen reads one extras bundle the same way.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    /**
     * Owned by this instance: it holds the listener registered in initBundle, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier injector;

    /**
     * Builds an Intent aimed at this class. The Fragment constructor uses the fragment's host
     * activity as the context.
     */
    public static class DevicesActivityBuilder extends IntentBuilder<DevicesActivityBuilder> {
        public DevicesActivityBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity(), BluetoothDevicesActivity_.class);
        }

        public DevicesActivityBuilder(Context context) {
            super(context, BluetoothDevicesActivity_.class);
        }
    }

    public static DevicesActivityBuilder intent(Context context) {
        return new DevicesActivityBuilder(context);
    }

    public BluetoothDevicesActivity_() {
        this.injector = new OnViewChangedNotifier();
    }

    /**
     * registerOnViewChangedListener attaches the activity to whichever notifier is current, so
     * this must run while this.injector is installed. That is why onCreate calls it between the
     * two replaceNotifier calls. The bundle argument is not used.
     */
    private void initBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Only keys that are present are copied, so a field keeps its earlier value when its key is
     * missing, and nothing changes when there are no extras. The device id must be stored as a
     * Long or null, or the cast throws ClassCastException.
     */
    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenuItem = extras.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = extras.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                this.deviceId = (Long) extras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.toolbar = (Toolbar) viewFinder.internalFindViewById(R.id.toolbar);
        this.emptyView = (TextView) viewFinder.internalFindViewById(R.id.empty);
        this.listView = (ListView) viewFinder.internalFindViewById(R.id.list);
        this.swipeRefreshLayout = (SwipeRefreshLayout) viewFinder.internalFindViewById(R.id.refresh);
        // Runs after every field is assigned, so setupToolbar can use all of them.
        setupToolbar();
    }

    @Override
    @Subscribe
    public void OnBluetoothControlServiceCreated(BluetoothControlServiceCreated bluetoothControlServiceCreated) {
        super.OnBluetoothControlServiceCreated(bluetoothControlServiceCreated);
    }

    @Override
    @Subscribe
    public void OnDeviceNotBondedEvent(DeviceNotBonded deviceNotBonded) {
        super.OnDeviceNotBondedEvent(deviceNotBonded);
    }

    @Override
    @Subscribe
    public void OnNotSupportedDeviceEvent(NotSupportedDevice notSupportedDevice) {
        super.OnNotSupportedDeviceEvent(notSupportedDevice);
    }

    @Override
    @Subscribe
    public void onBleReady(BleReady bleReady) {
        super.onBleReady(bleReady);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The OnViewChangedNotifier returned here goes back to OnViewChangedNotifier.replaceNotifier
        // after super.onCreate. Keep initBundle and
        // super.onCreate between the two calls.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injector);
        // Extras are loaded first, so selectedMenuItem, needExit and deviceId are already set when
        // the parent's onCreate runs.
        initBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        // The layout is set last, and that fires the injector, so the view fields and setupToolbar
        // are ready only after the parent's onCreate has returned.
        setContentView(2131492898);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After inflating, the parent's onCreateOptionsMenu decides the return value, which
        // controls whether the menu is shown.
        getMenuInflater().inflate(2131558406, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated deviceServiceCreated) {
        super.onDeviceServiceCreated(deviceServiceCreated);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed deviceServiceDestroyed) {
        super.onDeviceServiceDestroyed(deviceServiceDestroyed);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        super.onErrorEvent(errorEvent);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken errorToken) {
        super.onErrorTokenEvent(errorToken);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain needTryAgain) {
        super.onNeedTryAgain(needTryAgain);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The add item is handled here by calling openAddDevices and returning true. Any other id
        // falls through to the parent.
        if (menuItem.getItemId() == R.id.add) {
            openAddDevices();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved settingsNotSaved) {
        super.onSettingsNotSaved(settingsNotSaved);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved settingsSaved) {
        super.onSettingsSaved(settingsSaved);
    }

    /**
     * The parent sets the view first, so the views exist when notifyViewChanged runs
     * onViewChanged.
     */
    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.injector.notifyViewChanged(this);
    }

    /**
     * Reloads extras from the new intent. Keys that are missing from it leave the earlier values
     * in place.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        loadExtras();
    }
}
