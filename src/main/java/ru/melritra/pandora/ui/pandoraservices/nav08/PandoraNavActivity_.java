/*
 * Concrete subclass of the nav bundle screen that binds its views, wires the contact button, reads
 * intent extras and forwards bus events. During onCreate it makes its own OnViewChangedNotifier
 * current, registers itself and reads extras. It then lets the parent inject dependencies and load
 * the bundle, restores the previous notifier and sets the layout. Setting the layout triggers
 * onViewChanged, which looks up the five text views and the toolbar, attaches the contact click
 * handler and calls setupToolbar. The Subscribe overrides only delegate to the parent, declaring
 * the handlers with @Subscribe on this class for the Otto bus.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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

import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PandoraNavActivity_ extends PandoraNavActivity implements HasViews, OnViewChangedListener {

    /**
     * readExtras looks for these exact keys, so callers must put their values under them.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    /**
     * Listeners registered while this notifier is current are told about view changes; each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * The intent is built with the fragment's host activity as its context.
     */
    public static PandoraNavActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PandoraNavActivity_.IntentBuilder_(fragment);
    }

    private void initInjection(Bundle savedInstanceState) {
        // The current notifier at this point is this object's own, because onCreate switched to it
        // just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the extras here, ahead of the parent onCreate, means the base class already sees
        // selectedMenuItem, needExit and deviceId.
        readExtras();
    }

    private void readExtras() {
        // Null extras leave everything as it was, and each absent key leaves its field unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenuItem = ((int) extras_.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // Cast to Long, so deviceId can be null.
                this.deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of the wrong type fails only at the caller's assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // Called after every setContentView, so the lookups and setupToolbar repeat each time the
        // content changes.
        toolbar = ((Toolbar) provider.internalFindViewById(R.id.toolbar));
        daysLeftValue = ((TextView) provider.internalFindViewById(R.id.daysLeftValue));
        smsLeftValue = ((TextView) provider.internalFindViewById(R.id.smsLeftValue));
        daysLeftLabel = ((TextView) provider.internalFindViewById(R.id.daysLeftLabel));
        smsLeftLabel = ((TextView) provider.internalFindViewById(R.id.smsLeftLabel));
        statusText = ((TextView) provider.internalFindViewById(R.id.statusText));
        {
            // The contact handler is attached only if the layout contains contact_button; without
            // it no click opens the contact dialog.
            View view = provider.internalFindViewById(R.id.contact_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PandoraNavActivity_.this.showContactDialog();
                    }

                }
                );
            }
        }
        // All five text views are assigned before setupToolbar, which writes to them.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current is saved and put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent has read the bundle, so setupToolbar has it when the
        // view change fires.
        setContentView(R.layout.activity_pandora_nav);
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
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows super.setContentView so the views already exist when they are
        // looked up.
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

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent has its extras read again into the same fields.
        readExtras();
    }

    /**
     * Intent builder whose intents open this subclass.
     */
    public static class IntentBuilder_
            extends IntentBuilder<PandoraNavActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, PandoraNavActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() is null for a detached fragment, and that null becomes the
            // context.
            super(fragment.getActivity(), PandoraNavActivity_.class);
        }

    }

}
