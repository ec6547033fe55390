/*
 * Subclass that reads intent extras, binds the layout's views to the parent's fields, wires their
 * clicks and then hands control to setupToolbar. onCreate installs a private OnViewChangedNotifier
 * around super.onCreate so that initInjections registers this activity with it. setContentView
 * then notifies it, which runs onViewChanged. sendRequest is moved onto BackgroundExecutor, and
 * the bus handlers are declared here with @Subscribe, each only calling the parent.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds views and intent extras for PandoraInsuranceContactInfoActivity. It routes sendRequest
 * through BackgroundExecutor.execute.
 */
public final class PandoraInsuranceContactInfoActivity_
        extends PandoraInsuranceContactInfoActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Extra keys read by injectExtras; the parent's success handler uses the same NEED_EXIT and
     * SELECTED_MENU key strings when it opens the main screen.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public static PandoraInsuranceContactInfoActivity_.IntentBuilder intent(Context context) {
        return new PandoraInsuranceContactInfoActivity_.IntentBuilder(context);
    }

    /**
     * Must run while notifier is the installed one, which onCreate arranges; otherwise this
     * activity would not receive onViewChanged.
     */
    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Copies each extra that is present into its inherited field; a missing bundle or key leaves
     * the field as it was. DEVICE_ID is cast to Long, so any other Serializable type throws
     * ClassCastException.
     */
    private void injectExtras() {

        Bundle initialArguments = getIntent().getExtras();
        if (initialArguments != null) {
            if (initialArguments.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenuItem = initialArguments.getInt(SELECTED_MENU_EXTRA);
            }
            if (initialArguments.containsKey(NEED_EXIT_EXTRA)) {
                needExit = initialArguments.getBoolean(NEED_EXIT_EXTRA);
            }
            if (initialArguments.containsKey(DEVICE_ID_EXTRA)) {
                deviceId = ((Long) initialArguments.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }


    /**
     * Unchecked cast: the type at the assignment decides T, and a mismatch throws
     * ClassCastException there.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * setupToolbar runs last because it reads the fields assigned above.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = finder.internalFindViewById(R.id.toolbar);
        phoneField = finder.internalFindViewById(R.id.phone);
        emailField = finder.internalFindViewById(R.id.email);
        nameField = finder.internalFindViewById(R.id.name);
        sendButton = finder.internalFindViewById(R.id.submit);
        agreementCheckBox = finder.internalFindViewById(R.id.agreement_checkbox);
        View view = finder.internalFindViewById(R.id.text_link);
        // A listener is attached only when the layout has the view; a missing view is skipped.
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    openAgreement();
                }

            });
        }

        if (sendButton != null) {
            sendButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    submit();
                }

            });
        }
        setupToolbar();
    }


    @Override
    protected void sendRequest() {
        // The parent's body runs on a background thread with no delay. Any Throwable it does not
        // catch itself is passed to the default uncaught handler, since nothing else would see it
        // on that thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {

                try {
                    PandoraInsuranceContactInfoActivity_.super.sendRequest();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only initInjections and super.onCreate; the previous notifier is
        // restored before setContentView, which calls notifier directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.pandora_insurance_contact_info_activity);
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

    /**
     * Each setContentView variant notifies after the content is set, so the views are bound again
     * and onViewChanged reruns for any new layout.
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
     * Reading the extras again keeps the fields in step with the newest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Builds intents aimed at this subclass, from a Context or from a Fragment's activity.
     */
    public static class IntentBuilder extends 
            org.androidannotations.api.builder.IntentBuilder<PandoraInsuranceContactInfoActivity_.IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, PandoraInsuranceContactInfoActivity_.class);
        }

        public IntentBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity(), PandoraInsuranceContactInfoActivity_.class);
        }

    }
}
