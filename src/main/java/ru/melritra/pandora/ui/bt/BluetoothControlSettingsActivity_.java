/*
 * Connects the settings screen to the Android framework: it reads intent extras into fields, binds
 * views and their click handlers, routes menu items and activity results, and declares the Otto
 * handlers with @Subscribe. onCreate swaps in this activity's notifier, registers itself and loads
 * extras, runs the parent's onCreate, restores the previous notifier and then sets the layout.
 * Setting the layout triggers onViewChanged, which finds the views and calls setupToolbar, so
 * onlyUpdateFirmware and the device id are already loaded when setupToolbar reads them.
 * ActivityBuilder creates intents that target this class.
 */
package ru.melritra.pandora.ui.bt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.BleDeviceMode;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.bt.FragmentSentResponse;
import ru.melritra.pandora.otto.events.bt.ManufactureDataResponse;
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

public final class BluetoothControlSettingsActivity_ extends BluetoothControlSettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * loadExtras reads these keys as repeated string literals, so changing a constant without also
     * changing the matching literal stops that extra from being read.
     */
    public final static String ONLY_UPDATE_FIRMWARE_EXTRA = "ru.melritra.pandorattc.ONLY_UPDATE_FIRMWARE_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    /**
     * Holds this activity as its listener once injectViews has registered it, and setContentView
     * fires it.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();


    /**
     * Callers add extras to the builder and call get() to obtain the Intent, as openDevicePicker
     * does with the picker screen.
     */
    public static ActivityBuilder intent(Context context) {
        return new ActivityBuilder(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active before, and that notifier is put
        // back after the parent's onCreate. In between, registration in injectViews lands on this
        // activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate has injected dependencies and built
        // the progress dialog, because onViewChanged runs setupToolbar at once.
        setContentView(R.layout.bluetooth_control_settings);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int _id = item.getItemId();
        switch (_id) {
            // Both actions return quietly without doing anything when the module is not connected.
            case R.id.change_address:
                editAddress();
                return true;
            case R.id.menu_forget:
                forgetDevice();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each setContentView overload notifies, so any content change binds the views again and runs
     * setupToolbar again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * A new intent updates the fields from its extras. Fields whose keys are missing keep their
     * earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    private void injectViews(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        loadExtras();
    }

    /**
     * A key that is missing leaves its field unchanged, and null extras change nothing.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("ru.melritra.pandorattc.SELECTED_MENU_EXTRA")) {
                selectedMenuItem = extras_.getInt("ru.melritra.pandorattc.SELECTED_MENU_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.pandorattc.NEED_EXIT_EXTRA")) {
                needExit = extras_.getBoolean("ru.melritra.pandorattc.NEED_EXIT_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.pandorattc.DEVICE_ID_EXTRA")) {
                // The id must be put as a Long. Any other Serializable type throws
                // ClassCastException on this cast.
                deviceId = (java.lang.Long) extras_.getSerializable("ru.melritra.pandorattc.DEVICE_ID_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.pandorattc.ONLY_UPDATE_FIRMWARE_EXTRA")) {
                onlyUpdateFirmware = extras_.getBoolean("ru.melritra.pandorattc.ONLY_UPDATE_FIRMWARE_EXTRA");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup returns null when the id is not in the layout, which is why the listeners
        // below are attached only to views that were found.
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        bluetoothName = ((TextView) finder.internalFindViewById(R.id.bt_module_name));
        modeLabel = ((TextView) finder.internalFindViewById(R.id.bt_mode));
        unbindButton = ((TextView) finder.internalFindViewById(R.id.bt_unbind));
        controlSwitch = ((SwitchCompat) finder.internalFindViewById(R.id.control_switch));
        addressSwitch = ((SwitchCompat) finder.internalFindViewById(R.id.address_switch));
        modelText = ((TextView) finder.internalFindViewById(R.id.bt_device_model));
        serialText = ((TextView) finder.internalFindViewById(R.id.bt_device_serial));
        firmwareText = ((TextView) finder.internalFindViewById(R.id.bt_device_firmaware));
        updateButton = ((TextView) finder.internalFindViewById(R.id.bt_update));
        controlLayout = ((LinearLayout) finder.internalFindViewById(R.id.control_layout));
        if (bluetoothName!= null) {
            bluetoothName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BluetoothControlSettingsActivity_.this.openDevicePicker();
                }

            }
            );
        }
        if (unbindButton!= null) {
            unbindButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BluetoothControlSettingsActivity_.this.unbindDevice();
                }

            }
            );
        }
        if (updateButton!= null) {
            updateButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BluetoothControlSettingsActivity_.this.checkFirmwareUpdate();
                }

            }
            );
        }
        // Runs last because setupToolbar reads the views bound above.
        setupToolbar();
    }

    @Override
    @Subscribe
    public void OnBleDisconnected(BleDisconnected event) {
        super.OnBleDisconnected(event);
    }

    @Override
    @Subscribe
    public void OnBluetoothControlServiceCreated(BluetoothControlServiceCreated event) {
        super.OnBluetoothControlServiceCreated(event);
    }

    @Override
    @Subscribe
    public void OnFragmentSentResponse(FragmentSentResponse event) {
        super.OnFragmentSentResponse(event);
    }

    @Override
    @Subscribe
    public void OnGetManufactureDataResponse(ManufactureDataResponse response) {
        super.OnGetManufactureDataResponse(response);
    }

    @Override
    @Subscribe
    public void OnGetModeResponse(BleDeviceMode event) {
        super.OnGetModeResponse(event);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated created) {
        super.onDeviceServiceCreated(created);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed destroyed) {
        super.onDeviceServiceDestroyed(destroyed);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken token) {
        super.onErrorTokenEvent(token);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain again) {
        super.onNeedTryAgain(again);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved saved) {
        super.onSettingsNotSaved(saved);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved saved) {
        super.onSettingsSaved(saved);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the device picker's request code is handled; any other request goes only to the
        // parent's handler.
        switch (requestCode) {
            case PandoraConstants.BLE_DEVICES_ACTIVITY_REQUEST_CODE:
                refreshOnResult(resultCode, data);
                break;
        }
    }

    public static class ActivityBuilder
        extends IntentBuilder<ActivityBuilder>
    {


        public ActivityBuilder(Context context) {
            super(context, BluetoothControlSettingsActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context, so the fragment must be attached when the
         * builder is created.
         */
        public ActivityBuilder(Fragment fragment) {
            super(fragment.getActivity(), BluetoothControlSettingsActivity_.class);
        }

    }

}
