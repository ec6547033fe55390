/*
 * Extends the coordinate settings screen with view binding, intent extras and event-bus wiring.
 * onCreate swaps in this instance's OnViewChangedNotifier, registers the activity with it and
 * reads the extras. It then runs the parent onCreate, restores the previous notifier and sets the
 * layout. Setting any content view fires the notifier, which calls onViewChanged to look up the
 * widgets, attach the row click handler and set up the toolbar. The bus handlers are redeclared
 * here with @Subscribe and pass every event unchanged to the parent.
 */
package ru.melritra.pandora.ui.nav08;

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

import ru.melritra.pandora.otto.events.bt.PCBaseReadySaveSettingsResponse;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.builder.IntentBuilder;
import com.squareup.otto.Subscribe;

public final class Nav08CoordinatesSettingsActivity_ extends Nav08CoordinatesSettingsActivity implements HasViews, OnViewChangedListener {
    /**
     * These are the keys read by loadExtras; the literal strings used there must stay equal to
     * these values.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    /**
     * Per-instance notifier: it holds the registration made during onCreate and later triggers
     * onViewChanged.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Entry point for building an Intent that opens this activity.
     */
    public static Nav08CoordinatesSettingsActivity_.Nav08CoordinatesSettingsActivityIntentBuilder intent(Context context) {
        return new Nav08CoordinatesSettingsActivity_.Nav08CoordinatesSettingsActivityIntentBuilder(context);
    }

    /**
     * The registration goes to whichever notifier onCreate installed just before, which is
     * viewHelper.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.loadExtras();
    }

    /**
     * Each field is set only when its key is present, so a missing key keeps the field's earlier
     * value and a null extras bundle changes nothing.
     */
    private void loadExtras() {
        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey("ru.melritra.pandorattc.SELECTED_MENU_EXTRA")) {
                this.selectedMenuItem = extras.getInt("ru.melritra.pandorattc.SELECTED_MENU_EXTRA");
            }

            if(extras.containsKey("ru.melritra.pandorattc.NEED_EXIT_EXTRA")) {
                this.needExit = extras.getBoolean("ru.melritra.pandorattc.NEED_EXIT_EXTRA");
            }

            if(extras.containsKey("ru.melritra.pandorattc.DEVICE_ID_EXTRA")) {
                // The device id must have been stored as a Long; any other serializable type fails
                // this cast with a ClassCastException.
                this.deviceId = (Long)extras.getSerializable("ru.melritra.pandorattc.DEVICE_ID_EXTRA");
            }
        }

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A widget missing from the layout leaves its field null; only the clickable row below is
        // null-checked before use.
        this.toolbar = (Toolbar)finder.internalFindViewById(2131297080);
        this.enableSwitch = (SwitchCompat)finder.internalFindViewById(2131296682);
        this.activateText = (TextView)finder.internalFindViewById(2131296669);
        this.timeoutText = (TextView)finder.internalFindViewById(2131296671);
        this.timeoutSeekBar = (SeekBar)finder.internalFindViewById(2131296670);
        // Tapping this row opens the gps_activate choice dialog.
        View view__activateAutoArmDisarmCell = finder.internalFindViewById(2131296668);
        if(view__activateAutoArmDisarmCell != null) {
            view__activateAutoArmDisarmCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Nav08CoordinatesSettingsActivity_.this.showGpsActivateDialog();
                }
            });
        }

        // Called last, once toolbar and the other view fields have been assigned.
        this.setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in initFromBundle land on viewHelper, and restoring
        // afterwards leaves the previously installed notifier in place. setContentView runs last,
        // so the view fields stay null until then, including throughout the parent onCreate.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        this.initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        this.setContentView(2131492912);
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
     * Each setContentView overload notifies after the parent call, so onViewChanged finds the
     * newly inflated views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewHelper.notifyViewChanged((HasViews)this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged((HasViews)this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged((HasViews)this);
    }

    /**
     * Re-reads the extras so values from the new intent replace those loaded at creation; keys
     * missing from it leave fields as they were.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.loadExtras();
    }

    /**
     * Builder bound to this class; the Fragment constructor uses the fragment's host activity as
     * the context.
     */
    public static class Nav08CoordinatesSettingsActivityIntentBuilder extends IntentBuilder<Nav08CoordinatesSettingsActivity_.Nav08CoordinatesSettingsActivityIntentBuilder> {
        public Nav08CoordinatesSettingsActivityIntentBuilder(Context context) {
            super(context, Nav08CoordinatesSettingsActivity_.class);
        }

        public Nav08CoordinatesSettingsActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), Nav08CoordinatesSettingsActivity_.class);
        }
    }
}
