/*
 * Binds AddBalanceActivity's views and submit handler, reads the launch extras and forwards bus
 * events to the parent class. onCreate registers this activity with its own view notifier and
 * loads extras before the parent onCreate, then sets the layout. Each setContentView fires the
 * notifier, and onViewChanged looks up the views, hooks the submit button and finally runs
 * setupToolbar. AddBalanceBuilder makes launch intents aimed at this class.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.R;

import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

public final class AddBalanceActivity_ extends AddBalanceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys read by loadExtras; a caller must use these exact strings for its values
     * to reach the activity fields.
     */
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    /**
     * Per-activity notifier holding this activity as its listener; every setContentView override
     * fires it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * The fragment overload uses the fragment's host activity as the intent context.
     */
    public static AddBalanceActivity_.AddBalanceBuilder intent(Fragment fragment) {
        return new AddBalanceActivity_.AddBalanceBuilder(fragment);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Each field is overwritten only when its key is present, so missing extras keep the current
     * values, and an intent with no extras changes nothing.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenuItem = extras_.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // The device id travels as a Serializable and is cast to Long, so the caller must
                // put a Long under this key.
                deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Every view field is assigned before setupToolbar runs at the end, because it loads and
        // configures infoWebView and paymentWebView at once.
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        formLayout = (LinearLayout) finder.internalFindViewById(R.id.form);
        paymentWebView = (WebView) finder.internalFindViewById(R.id.webView);
        infoWebView = (WebView) finder.internalFindViewById(R.id.infoWeb);
        amountInput = (EditText) finder.internalFindViewById(R.id.amount);
        View view_ = finder.internalFindViewById(R.id.submit);
        // A layout without the submit view just gets no click handler; the other bindings still go
        // ahead.
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddBalanceActivity_.this.submitAmount();
                }

            }
            );
        }
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current static notifier is swapped for this activity's own so the listener
        // registered in initInjection attaches to it, and it is put back once the parent onCreate
        // returns.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        // The parent onCreate creates the progress dialog and runs injection before any layout is
        // set, so both exist by the time views are bound.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout goes through the overridden setContentView, which fires onViewChanged
        // to bind views and call setupToolbar.
        setContentView(2131492893);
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

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Every content change rebinds the view fields and reruns setupToolbar through
        // onViewChanged.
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

    @Override
    public void setIntent(Intent newIntent) {
        // After super.setIntent, getIntent returns the new intent, so loadExtras applies its
        // values over those from the launching intent.
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * IntentBuilder aimed at this activity class; the Context constructor serves launches from an
     * activity or any other Context.
     */
    public static class AddBalanceBuilder
        extends IntentBuilder<AddBalanceActivity_.AddBalanceBuilder>
    {


        public AddBalanceBuilder(Context context) {
            super(context, AddBalanceActivity_.class);
        }

        public AddBalanceBuilder(Fragment fragment) {
            super(fragment.getActivity(), AddBalanceActivity_.class);
        }

    }

}
