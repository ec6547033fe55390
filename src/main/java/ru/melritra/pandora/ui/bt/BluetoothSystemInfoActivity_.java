/*
 * Binds the system-info screen's views, reads its intent extras and passes bus events on to the
 * superclass handlers. onCreate swaps in this activity's own view-change notifier, registers the
 * activity with it and loads extras, runs the superclass onCreate, puts the earlier notifier back,
 * and then sets the content view. Every setContentView overload calls the notifier once the view
 * is set, which runs onViewChanged to look up the toolbar, list and refresh layout and then call
 * setupToolbar. setIntent reloads extras so that a newer intent updates the same fields.
 */
package ru.melritra.pandora.ui.bt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.melritra.pandora.R;

import ru.melritra.pandora.otto.events.bt.DmsSensorTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.KeychainTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.MarkerTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.NavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RhmModuleTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryDmsSensorsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryKeychainsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryMarkersTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryNavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRelaysTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRhmModuleTelemetryResponse;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.HasViews;

public final class BluetoothSystemInfoActivity_ extends BluetoothSystemInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Kept per instance; the setContentView overrides call it directly, so it still reaches
     * onViewChanged after onCreate has put the earlier global notifier back.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    /**
     * These are the extra keys; loadExtras repeats the same literals, so a changed constant must
     * also be changed there.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    /**
     * The builder targets this subclass rather than its parent, so a screen started through it
     * runs the extras loading and view binding below.
     */
    public static IntentBuilder intent(Context context)
    {
        return new IntentBuilder(context);
    }

    private void initInjection(Bundle bundle)
    {
        // Registers with whichever notifier is active, which at this point is the field swapped in
        // by onCreate; called outside that window, setContentView would not trigger onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    private void loadExtras()
    {
        // getExtras returns null for an intent with no extras, and in that case every field keeps
        // its current value.
        android.os.Bundle extras_ = getIntent().getExtras();
        if(extras_ != null)
        {
            // Each key is checked on its own, so an absent key leaves its field untouched rather
            // than resetting it to a default.
            if(extras_.containsKey("ru.melritra.pandorattc.SELECTED_MENU_EXTRA"))
                selectedMenuItem = extras_.getInt("ru.melritra.pandorattc.SELECTED_MENU_EXTRA");
            if(extras_.containsKey("ru.melritra.pandorattc.NEED_EXIT_EXTRA"))
                needExit = extras_.getBoolean("ru.melritra.pandorattc.NEED_EXIT_EXTRA");
            // The id is read as a Serializable and cast to Long; a value of another type throws
            // ClassCastException, and a stored null leaves deviceId null.
            if(extras_.containsKey("ru.melritra.pandorattc.DEVICE_ID_EXTRA"))
                deviceId = (Long)extras_.getSerializable("ru.melritra.pandorattc.DEVICE_ID_EXTRA");
        }
    }

    @Override
    @Subscribe
    public void OnDmsSensorTelemetryResponse(DmsSensorTelemetryResponse dmsSensorTelemetryResponse)
    {
        super.OnDmsSensorTelemetryResponse(dmsSensorTelemetryResponse);
    }

    @Override
    @Subscribe
    public void OnKeychainTelemetryResponse(KeychainTelemetryResponse keychainTelemetryResponse)
    {
        super.OnKeychainTelemetryResponse(keychainTelemetryResponse);
    }

    @Override
    @Subscribe
    public void OnMarkerTelemetryResponse(MarkerTelemetryResponse markerTelemetryResponse)
    {
        super.OnMarkerTelemetryResponse(markerTelemetryResponse);
    }

    @Override
    @Subscribe
    public void OnNavTelemetryResponse(NavTelemetryResponse navTelemetryResponse)
    {
        super.OnNavTelemetryResponse(navTelemetryResponse);
    }

    @Override
    @Subscribe
    public void OnRelayTelemetryResponse(RelayTelemetryResponse relayTelemetryResponse)
    {
        super.OnRelayTelemetryResponse(relayTelemetryResponse);
    }

    @Override
    @Subscribe
    public void OnRhmModuleTelemetryResponse(RhmModuleTelemetryResponse rhmModuleTelemetryResponse)
    {
        super.OnRhmModuleTelemetryResponse(rhmModuleTelemetryResponse);
    }

    /**
     * Summary responses take the same path as the single-item responses above and go straight to
     * the superclass handler.
     */
    @Override
    @Subscribe
    public void OnSummaryDmsSensorsTelemetryResponse(SummaryDmsSensorsTelemetryResponse summarydmssensorstelemetryresponse)
    {
        super.OnSummaryDmsSensorsTelemetryResponse(summarydmssensorstelemetryresponse);
    }

    @Override
    @Subscribe
    public void OnSummaryKeychainsTelemetryResponse(SummaryKeychainsTelemetryResponse summarykeychainstelemetryresponse)
    {
        super.OnSummaryKeychainsTelemetryResponse(summarykeychainstelemetryresponse);
    }

    @Override
    @Subscribe
    public void OnSummaryMarkersTelemetryResponse(SummaryMarkersTelemetryResponse summarymarkerstelemetryresponse)
    {
        super.OnSummaryMarkersTelemetryResponse(summarymarkerstelemetryresponse);
    }

    @Override
    @Subscribe
    public void OnSummaryNavTelemetryResponse(SummaryNavTelemetryResponse summarynavtelemetryresponse)
    {
        super.OnSummaryNavTelemetryResponse(summarynavtelemetryresponse);
    }

    @Override
    @Subscribe
    public void OnSummaryRelaysTelemetryResponse(SummaryRelaysTelemetryResponse summaryrelaystelemetryresponse)
    {
        super.OnSummaryRelaysTelemetryResponse(summaryrelaystelemetryresponse);
    }

    @Override
    @Subscribe
    public void OnSummaryRhmModuleTelemetryResponse(SummaryRhmModuleTelemetryResponse summaryrhmmoduletelemetryresponse)
    {
        super.OnSummaryRhmModuleTelemetryResponse(summaryrhmmoduletelemetryresponse);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // The unchecked generic return lets each caller's cast choose T; a view of the wrong class
        // fails with ClassCastException at that cast, not here.
        return findViewById(i);
    }

    /**
     * Runs from notifier.notifyViewChanged after every setContentView. A missing id yields null.
     * setupToolbar comes last so that toolbar is already assigned when it runs.
     */
    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        toolbar = (Toolbar)viewfinder.internalFindViewById(R.id.toolbar);
        infoList = (StickyListHeadersListView)viewfinder.internalFindViewById(R.id.info);
        swipeRefreshLayout = (SwipeRefreshLayout)viewfinder.internalFindViewById(R.id.refresh);
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the previously active helper, which is restored right after
        // super.onCreate. This helper is active only during injection and the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the earlier notifier is restored; the override below still fires this
        // instance's notifier, which binds the views and calls setupToolbar.
        setContentView(2131492900);
    }

    /**
     * Service lifecycle, error, retry and settings events are likewise passed unchanged to the
     * superclass.
     */
    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated deviceservicecreated)
    {
        super.onDeviceServiceCreated(deviceservicecreated);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed deviceservicedestroyed)
    {
        super.onDeviceServiceDestroyed(deviceservicedestroyed);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent errorevent)
    {
        super.onErrorEvent(errorevent);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken errortoken)
    {
        super.onErrorTokenEvent(errortoken);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain needtryagain)
    {
        super.onNeedTryAgain(needtryagain);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved settingsnotsaved)
    {
        super.onSettingsNotSaved(settingsnotsaved);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved settingssaved)
    {
        super.onSettingsSaved(settingssaved);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifies only after the content is in place, so the lookups in onViewChanged find the
        // new views; all three overloads do the same.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        // Stores the new intent first so that loadExtras reads its bundle; keys missing from it
        // keep the values taken from the earlier intent.
        super.setIntent(intent);
        loadExtras();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.IntentBuilder<BluetoothSystemInfoActivity_.IntentBuilder>
    {

        public IntentBuilder(Context context)
        {
            super(context, ru.melritra.pandora.ui.bt.BluetoothSystemInfoActivity_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            super(fragment.getActivity(), ru.melritra.pandora.ui.bt.BluetoothSystemInfoActivity_.class);
        }
    }

}
