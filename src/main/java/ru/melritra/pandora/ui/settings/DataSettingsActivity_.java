/*
 * Serves as the concrete activity for the data settings screen. It binds the switches, sliders and
 * labels to the parent's fields, refreshes the timer slider when the keep-alive switch is clicked,
 * and copies launch extras into inherited fields. onCreate puts its own notifier in place while
 * the parent's onCreate runs and then sets the layout, which reaches onViewChanged through
 * setContentView. The event-bus handlers forward to the parent, including the settings-received
 * and save-response events, and IntentBuilder creates intents aimed at this class.
 */
package ru.melritra.pandora.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public final class DataSettingsActivity_
    extends DataSettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These launch extra keys are identical to those of ButtonsSettingsActivity_; readExtras maps
     * them to selectedMenuItem, needExit and deviceId.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    /**
     * Notifier whose notifyViewChanged calls back this activity's onViewChanged once initInjection
     * has registered it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Returns an IntentBuilder that targets this class.
     */
    public static DataSettingsActivity_ .IntentBuilder intent(Context context) {
        return new DataSettingsActivity_ .IntentBuilder(context);
    }

    /**
     * Registration goes to the notifier made current in onCreate, so this must run between the two
     * replaceNotifier calls.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * A missing bundle or key leaves the inherited field as it was; DEVICE_ID_EXTRA must hold a
     * Long for the cast to succeed.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                int selectedMenuItem = extras_.getInt(SELECTED_MENU_EXTRA);
                this.selectedMenuItem = selectedMenuItem;
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                boolean needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
                this.needExit = needExit;
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                this.deviceId = (Long) extras_.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; returns null when the id is not in the current layout.
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Fields are rebound from the newest layout before setupToolbar, which relies on them.
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        alarmEventSwitch = ((SwitchCompat) finder.internalFindViewById(R.id.alarmEventSwitch));
        roamingSwitch = ((SwitchCompat) finder.internalFindViewById(R.id.roamingSwitch));
        autoGsmSwitch = ((SwitchCompat) finder.internalFindViewById(R.id.autoGsmSwitch));
        keepAliveSwitch = ((SwitchCompat) finder.internalFindViewById(R.id.keepAliveSwitch));
        timeLabel = ((TextView) finder.internalFindViewById(R.id.timeLabel));
        timeSeekBar = ((SeekBar) finder.internalFindViewById(R.id.timeSeekBar));
        utcLabel = ((TextView) finder.internalFindViewById(R.id.utcLabel));
        utcSeekBar = ((SeekBar) finder.internalFindViewById(R.id.utcSeekBar));
        // A tap on the switch itself is handled by the switch rather than by its parent row's
        // handler set in loadSettings, so the timer slider is refreshed here as well.
        if (keepAliveSwitch!= null) {
            keepAliveSwitch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DataSettingsActivity_.this.updateTimeSeekBar();
                }

            }
            );
        }
        // Runs after every content view change, not only the first.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by OnViewChangedNotifier.replaceNotifier(injector) is restored after super.onCreate.
        OnViewChangedNotifier previousMainInjector = OnViewChangedNotifier.replaceNotifier(injector);
        // Extras are read first, so the parent's onCreate already has deviceId and the other
        // fields.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousMainInjector);
        // The layout is set after super.onCreate. Each setContentView overload re-runs
        // injector.notifyViewChanged(this), which rebinds the fields.
        setContentView(2131492903);
    }

    /**
     * Each handler keeps Otto's Subscribe annotation on this class and delegates to the parent
     * unchanged.
     */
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
     * All three overloads re-run injector.notifyViewChanged(this) so fields follow the newest content view.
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
     * Replacing the intent re-reads its extras; keys the new intent lacks keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Builds intents that start this concrete class, from a context or from a fragment's host
     * activity.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.IntentBuilder<IntentBuilder>
    {


        public IntentBuilder(Context context) {
            super(context, DataSettingsActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), DataSettingsActivity_.class);
        }

    }

}
