/*
 * Starts and wires the hands-free settings screen. It reads the menu, exit and device extras from
 * the Intent before the base onCreate, and again after any setIntent. It then sets the layout. All
 * three setContentView forms fire the notifier, so onViewChanged binds the switches, seek bars and
 * texts, gives the four level texts their dialogs, and calls setupToolbar. The bus handlers
 * forward to the base, including the settings-received and save-ready events this screen adds over
 * the others.
 */
package ru.melritra.pandora.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

/**
 * Subclass that binds the views, reads the intent extras and re-declares the bus handlers of
 * HandsFreeSettingsActivity; a tap on a level opens its input dialog. Start it through intent(...).
 */
public final class HandsFreeSettingsActivity_ extends HandsFreeSettingsActivity implements HasViews, OnViewChangedListener {

    /**
     * The same key strings as the offer screen's, so an Intent carrying them fills
     * selectedMenuItem, needExit and deviceId on either screen.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    /**
     * Attached to this activity in onCreate. Each setContentView overload fires it so that the
     * views are bound again.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Returns this file's own builder class, so callers can start the screen from a Context. The
     * builder also offers a Fragment constructor.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current only for the base onCreate, so the registration below
        // attaches this activity to it. The previous notifier is restored once the base onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read before super.onCreate, so the base onCreate already sees the three fields taken
        // from the Intent.
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the base setup. It triggers onViewChanged through the override below.
        setContentView(R.layout.activity_hands_free_settings);
    }

    private void readExtras() {
        // Always reads from getIntent(). setIntent calls this only after super.setIntent, so it
        // reads the new Intent.
        Bundle extras = getIntent().getExtras();
        // No extras bundle leaves all three fields as they were. A key that is missing leaves its
        // own field as it was, so a later Intent can change just one field.
        if (extras != null) {
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenuItem = extras.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                // A value under this key that is not a Long throws ClassCastException on this
                // cast. A stored null sets deviceId to null.
                deviceId = (Long) extras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        enableSecureSwitch = (SwitchCompat) finder.internalFindViewById(R.id.enableSecureSwitch);
        disableSecureSwitch = (SwitchCompat) finder.internalFindViewById(R.id.disableSecureSwitch);
        disableSoundSwitch = (SwitchCompat) finder.internalFindViewById(R.id.disableSoundSwitch);
        disableSecureDoorsSwitch = (SwitchCompat) finder.internalFindViewById(R.id.disableSecureDoorsSwitch);
        disableDisarmTokenSwitch = (SwitchCompat) finder.internalFindViewById(R.id.disableDisarmTokenSwitch);
        tokenRssiSeekBar = (SeekBar) finder.internalFindViewById(R.id.tokenRssiSeekBar);
        tokenRssiText = (TextView) finder.internalFindViewById(R.id.tokenRssiText);
        tokenHysteresisSeekBar = (SeekBar) finder.internalFindViewById(R.id.tokenHysteresisSeekBar);
        tokenHysteresisText = (TextView) finder.internalFindViewById(R.id.tokenHysteresisText);
        phoneTokenSwitch = (SwitchCompat) finder.internalFindViewById(R.id.phoneTokenSwitch);
        phoneRssiText = (TextView) finder.internalFindViewById(R.id.phoneRssiText);
        phoneRssiSeekBar = (SeekBar) finder.internalFindViewById(R.id.phoneRssiSeekBar);
        phoneHysteresisText = (TextView) finder.internalFindViewById(R.id.phoneHysteresisText);
        phoneHysteresisSeekBar = (SeekBar) finder.internalFindViewById(R.id.phoneHysteresisSeekBar);
        phoneSettingsLayout = (LinearLayout) finder.internalFindViewById(R.id.phoneSettingsLayout);
        programmingModeHint = (TextView) finder.internalFindViewById(R.id.programmingModeHint);
        // Each level text gets a listener only if the layout has it. Without this check, a layout
        // lacking one of these views would fail with a NullPointerException.
        if (tokenRssiText != null) {
            // A tap on the token signal-level text opens its input dialog. The three texts below
            // do the same for token hysteresis, phone level and phone hysteresis.
            tokenRssiText.setOnClickListener(view -> HandsFreeSettingsActivity_.this.showTokenRssiDialog());
        }
        if (tokenHysteresisText != null) {
            tokenHysteresisText.setOnClickListener(view -> HandsFreeSettingsActivity_.this.showTokenHysteresisDialog());
        }
        if (phoneRssiText != null) {
            phoneRssiText.setOnClickListener(view -> HandsFreeSettingsActivity_.this.showPhoneRssiDialog());
        }
        if (phoneHysteresisText != null) {
            phoneHysteresisText.setOnClickListener(view -> HandsFreeSettingsActivity_.this.showPhoneHysteresisDialog());
        }
        // Runs after every field above is bound, so the base's setupToolbar can use them.
        setupToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView form notifies after the content is set, so the views are found in
        // whichever layout or view was just installed.
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Covers content set as a View instead of a layout id. It binds in the same way.
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The base is updated first, because readExtras reads through getIntent().
        super.setIntent(newIntent);
        readExtras();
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
    public void onDevicesSettingsReceived(DevicesSettingsReceived event) {
        // Forwards the received device settings to the base unchanged.
        super.onDevicesSettingsReceived(event);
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
    public void onPCBaseReadySaveSettingsResponse(PCBaseReadySaveSettingsResponse event) {
        // Forwards the save-settings readiness response to the base unchanged.
        super.onPCBaseReadySaveSettingsResponse(event);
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
     * Extends the library's builder with this screen fixed as the target. It adds a constructor
     * for starting from a Fragment.
     */
    public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, HandsFreeSettingsActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as the Context.
            super(fragment.getActivity(), HandsFreeSettingsActivity_.class);
        }
    }
}
