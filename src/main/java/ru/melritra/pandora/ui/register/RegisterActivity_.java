/*
 * Subclass meant to be launched instead of RegisterActivity. It reads the launch extras into base
 * fields and binds the form views and buttons once a layout is set. onCreate points the global
 * view-change notifier at this instance's injector while registration and base setup run, then
 * restores the previous one. Setting the layout afterwards triggers onViewChanged. The event
 * handlers repeat @Subscribe and delegate to the base class.
 */
package ru.melritra.pandora.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.HasViews;

/**
 * The class to launch, through intent(). It reads extras, binds the form views and wires the
 * submit and close buttons onto RegisterActivity.
 */
public final class RegisterActivity_ extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys fill selectedMenuItem, needExit and deviceId. Absent keys leave those fields at
     * their current values.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // replaceNotifier returns the notifier that was current before. Between this call and the
        // restore, registerOnViewChangedListener in inject adds this activity to injector rather
        // than to whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        inject(saveInstanceState);
        super.onCreate(saveInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last. The setContentView override below then notifies the helper,
        // which binds views and, through onViewChanged, runs setupToolbar.
        setContentView(R.layout.activity_register);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super so the views are already inflated. Each overload does
        // the same thing, so setting a layout again rebinds the fields and runs setupToolbar
        // again, which creates a new progress dialog.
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
        super.setIntent(newIntent);
        // Extras from the new intent are read again. A key missing from the new intent keeps its
        // earlier value.
        readExtras();
    }

    private void inject(Bundle saveInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    private void readExtras() {
        // An intent with no extras bundle leaves all three fields untouched.
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
            selectedMenuItem = ((int) extras_.getInt(SELECTED_MENU_EXTRA));
        }
        if (extras_.containsKey(NEED_EXIT_EXTRA)) {
            needExit = ((boolean) extras_.getBoolean(NEED_EXIT_EXTRA));
        }
        if (extras_.containsKey(DEVICE_ID_EXTRA)) {
            // A serializable that is not a Long throws ClassCastException here. A stored null
            // gives a null deviceId.
            deviceId = ((Long)((java.io.Serializable) extras_.getSerializable(DEVICE_ID_EXTRA)));
        }
    }

    /**
     * Callers build the launch intent through this builder, for example intent(context).get() to
     * get the Intent.
     */
    public static RegisterActivity_.IntentBuilder intent(Context context) {
        return new RegisterActivity_.IntentBuilder(context);
    }

    @Subscribe 
    @Override
    public void onErrorEvent(ErrorEvent event) {
        // Each handler below only re-declares @Subscribe and calls the base implementation.
        super.onErrorEvent(event);
    }

    @Subscribe 
    @Override
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Subscribe 
    @Override
    public void onNeedTryAgain(NeedTryAgain event) {
        // The base handler retries only when the event names RegisterInteractor.
        super.onNeedTryAgain(event);
    }

    @Subscribe 
    @Override
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed $event) {
        super.onDeviceServiceDestroyed($event);
    }

    @Subscribe 
    @Override
    public void onDeviceServiceCreated(DeviceServiceCreated $event) {
        super.onDeviceServiceCreated($event);
    }

    @Subscribe 
    @Override
    public void onSettingsSaved(SettingsSaved $event) {
        super.onSettingsSaved($event);
    }

    @Subscribe 
    @Override
    public void onSettingsNotSaved(SettingsNotSaved $event) {
        super.onSettingsNotSaved($event);
    }

    @Override
    public void onViewChanged(HasViews finder_) {
        // Each lookup returns null when the id is not in the current layout. The toolbar is
        // assigned before setupToolbar reads it at the end.
        toolbar = ((Toolbar) finder_.internalFindViewById(R.id.toolbar));
        emailField = ((EditText) finder_.internalFindViewById(R.id.emailField));
        passwordField = ((EditText) finder_.internalFindViewById(R.id.passwordField));
        confirmPasswordField = ((EditText) finder_.internalFindViewById(R.id.confirmPasswordField));
        phoneField = ((EditText) finder_.internalFindViewById(R.id.phoneField));
        nameField = ((EditText) finder_.internalFindViewById(R.id.nameField));
        lastNameField = ((EditText) finder_.internalFindViewById(R.id.lastNameField));
        View view_bd001 = finder_.internalFindViewById(R.id.submit);
        View bd1_ = finder_.internalFindViewById(R.id.close);
        // A click handler is attached only to a button that was found, so a layout without submit
        // or close just leaves that action unwired.
        if (view_bd001 != null) {
            view_bd001.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.submitForm();
                }

            }
            );
        }
        if (bd1_ != null) {
            bd1_.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.closeScreen();
                }

            }
            );
        }
        // This runs last because it needs the toolbar bound, and the progress dialog it creates is
        // used by submitForm.
        setupToolbar();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. Asking for the wrong type fails with ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    /**
     * Instance initialisers run before onCreate, so the injector already exists when onCreate
     * swaps it in.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static class IntentBuilder
        extends org.androidannotations.api.builder.IntentBuilder<RegisterActivity_.IntentBuilder>
    {


        public IntentBuilder(Context context) {
            super(context, RegisterActivity_.class);
        }

        /**
         * The fragment's activity becomes the context, so the fragment must be attached when this
         * is called.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
        }

    }

}
