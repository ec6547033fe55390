/*
 * Subclass launched by RegisterActivity after a successful registration. It reads the shared
 * launch extras and binds the toolbar and a single submit button, which closes the screen.
 * onCreate makes this instance's injector the current notifier while listener registration and
 * base setup run, restores the previous notifier, and then sets the layout. Every setContentView
 * overload then triggers onViewChanged, which binds views and calls setupToolbar.
 */
package ru.melritra.pandora.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

public final class RegisterSuccessActivity_ extends RegisterSuccessActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These extras map onto the base fields selectedMenuItem, needExit and deviceId.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // The previous notifier is kept so it can be put back once this activity's listener is
        // registered in injector.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        inject(saveInstanceState);
        super.onCreate(saveInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. The overridden setContentView still
        // reaches onViewChanged through this instance's own injector.
        setContentView(R.layout.activity_register_success);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after inflation so findViewById can see the new views. Setting a
        // layout again binds them again and reruns setupToolbar.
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
        // Values from the replacement intent overwrite the fields. Keys it lacks leave the old
        // values in place.
        readExtras();
    }

    private void inject(Bundle saveInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    private void readExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, nothing is read and the fields keep their defaults.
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
            // Anything other than a Long stored under this key causes a ClassCastException.
            deviceId = ((Long)((java.io.Serializable) extras_.getSerializable(DEVICE_ID_EXTRA)));
        }
    }

    /**
     * RegisterActivity opens this screen with intent(this).get().
     */
    public static RegisterSuccessActivity_.IntentBuilder intent(Context context) {
        return new RegisterSuccessActivity_.IntentBuilder(context);
    }

    @Subscribe 
    @Override
    public void onErrorEvent(ErrorEvent event) {
        // These handlers carry the @Subscribe annotation on this class and forward to the base
        // implementation unchanged.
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
        toolbar = ((Toolbar) finder_.internalFindViewById(R.id.toolbar));
        // The view with id submit is wired to closeScreen here, not to any form submission.
        View view_bd001 = finder_.internalFindViewById(R.id.submit);
        // If the layout has no submit view, no click handler is attached.
        if (view_bd001 != null) {
            view_bd001.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterSuccessActivity_.this.closeScreen();
                }

            }
            );
        }
        // This is called after the toolbar field is assigned so the base setup can use it.
        setupToolbar();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a wrong target type fails at the caller's assignment.
        return ((T) findViewById(id));
    }

    /**
     * The notifier exists from construction, before onCreate hands it to replaceNotifier.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static class IntentBuilder
        extends org.androidannotations.api.builder.IntentBuilder<RegisterSuccessActivity_.IntentBuilder>
    {


        public IntentBuilder(Context context) {
            super(context, RegisterSuccessActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached.
            super(fragment.getActivity(), RegisterSuccessActivity_.class);
        }

    }

}
