/*
 * Binds PandoraVipActivity to its layout, its views and its intent extras. onCreate installs this
 * activity's view-change notifier, registers itself and copies extras before the parent onCreate
 * runs, then restores the previous notifier and sets the layout. Each setContentView overload then
 * triggers onViewChanged, which assigns every view field, wires the six click targets to the
 * parent's methods and finally calls setupToolbar. The Otto handlers re-declare the parent's
 * handlers with @Subscribe, and IntentBuilder creates intents aimed at this class.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

public final class PandoraVipActivity_ extends PandoraVipActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; callers must put values under these exact strings.
     */
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    /**
     * Collects listeners registered during init_ and notifies them whenever a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once the
        // parent onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are copied before the parent onCreate, so the base class already sees
        // selectedMenuItem, needExit and deviceId when it runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last; the override below then fires onViewChanged, so views are bound
        // and rendered only after the parent onCreate has loaded vipBundle.
        setContentView(R.layout.activity_request_handler);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the layout is in place, because the
        // lookups in internalFindViewById(int) go through findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Registers this activity with the notifier that is current at that moment, then copies the
     * extras.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Only keys present in the intent overwrite fields, so any missing extra keeps the base class
     * value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PandoraVipActivity_.SELECTED_MENU_EXTRA)) {
                this.selectedMenuItem = extras_.getInt(PandoraVipActivity_.SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(PandoraVipActivity_.NEED_EXIT_EXTRA)) {
                this.needExit = extras_.getBoolean(PandoraVipActivity_.NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(PandoraVipActivity_.DEVICE_ID_EXTRA)) {
                // DEVICE_ID_EXTRA must hold a Long; a serializable of any other type fails this
                // cast with ClassCastException.
                this.deviceId = ((Long) extras_.getSerializable(PandoraVipActivity_.DEVICE_ID_EXTRA));
            }
        }
    }

    /**
     * A replacement intent is read again at once, so the three fields follow the latest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds an intent from a support fragment, using the fragment's host activity as the context.
     */
    public static PandoraVipActivity_.IntentBuilder intent(Fragment supportFragment) {
        return new PandoraVipActivity_.IntentBuilder(supportFragment);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved settingsNotSaved) {
        super.onSettingsNotSaved(settingsNotSaved);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated serviceCreated) {
        super.onDeviceServiceCreated(serviceCreated);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed serviceDestroyed) {
        super.onDeviceServiceDestroyed(serviceDestroyed);
    }

    /**
     * The cast to T is unchecked; a wrong view class fails only at the caller's explicit cast.
     */
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return ((T) findViewById(viewId));
    }

    /**
     * Runs after every setContentView; fields are reassigned from the new hierarchy, and an id the
     * layout lacks leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        inactiveLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.inactiveLayout));
        activeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.activeLayout));
        buyButtonLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.buyButtonLayout));
        daysLeftView = ((TextView) hasViews.internalFindViewById(R.id.daysLeftView));
        smsLeftView = ((TextView) hasViews.internalFindViewById(R.id.smsLeftView));
        daysLeftCaptionView = ((TextView) hasViews.internalFindViewById(R.id.daysLeftCaptionView));
        smsLeftCaptionView = ((TextView) hasViews.internalFindViewById(R.id.smsLeftCaptionView));
        statusView = ((TextView) hasViews.internalFindViewById(R.id.statusView));
        price3MonthView = ((TextView) hasViews.internalFindViewById(R.id.price3MonthView));
        price6MonthView = ((TextView) hasViews.internalFindViewById(R.id.price6MonthView));
        priceYearView = ((TextView) hasViews.internalFindViewById(R.id.priceYearView));
        savings6MonthView = ((TextView) hasViews.internalFindViewById(R.id.savings6MonthView));
        savingsYearView = ((TextView) hasViews.internalFindViewById(R.id.savingsYearView));
        {
            // Click targets are optional: when an id is not in the layout, no listener is set and
            // nothing fails.
            View view = hasViews.internalFindViewById(R.id.buy_3_month);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PandoraVipActivity_.this.buy3Month();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buy_6_month);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PandoraVipActivity_.this.buy6Month();
                    }

                });
            }
        }
        {
            // The yearly purchase is wired to buyYearView, while the other two periods use the
            // buy_3_month and buy_6_month ids.
            View view = hasViews.internalFindViewById(R.id.buyYearView);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PandoraVipActivity_.this.buyYear();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.contacts_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PandoraVipActivity_.this.showContactDialog();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.call_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PandoraVipActivity_.this.showCallDialog();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.state_info_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PandoraVipActivity_.this.showStateInfo();
                    }

                });
            }
        }
        // Called last because setupToolbar reads the fields assigned above; calling it earlier
        // would reach null views.
        setupToolbar();
    }

    /**
     * Typed intent builder from androidannotations; both constructors target PandoraVipActivity_.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.IntentBuilder<PandoraVipActivity_.IntentBuilder>
    {

        public IntentBuilder(Context context) {
            super(context, PandoraVipActivity_.class);
        }

        /**
         * The fragment's getActivity() supplies the context, so the fragment must be attached when
         * this is called.
         */
        public IntentBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity() , PandoraVipActivity_.class);
        }

    }

}
