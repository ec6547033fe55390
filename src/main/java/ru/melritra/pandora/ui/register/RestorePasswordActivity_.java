/*
 * Subclass launched in place of RestorePasswordActivity. It reads the shared launch extras and
 * binds the email field, a submit button that sends the reset and a close button. onCreate puts
 * this instance's injector in place as the global notifier while the listener registers and the
 * base class sets up, then restores the earlier notifier before setting the layout. Each
 * setContentView overload notifies the injector, so onViewChanged binds views and then calls
 * setupToolbar. setupToolbar prefills emailField, so the binding must come first.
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

public final class RestorePasswordActivity_ extends RestorePasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared with the other screens and fill selectedMenuItem, needExit and
     * deviceId.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // While this notifier is current, the registration done in inject goes into this
        // activity's injector.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        inject(saveInstanceState);
        super.onCreate(saveInstanceState);
        // The earlier notifier is restored before the layout is set, so other activities do not
        // register into this one's injector.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout binds emailField and then calls setupToolbar, which writes the stored
        // login into that field.
        setContentView(R.layout.activity_restore_password);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The injector is notified only after inflation, so the lookups in onViewChanged can find
        // the new views.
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
        // A new intent refreshes the extras. Keys it lacks keep their earlier values.
        readExtras();
    }

    private void inject(Bundle saveInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    private void readExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        // A missing extras bundle is not an error; the fields keep what they had.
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
            // The stored value must be a Long or null; any other serializable type throws
            // ClassCastException.
            deviceId = ((Long)((java.io.Serializable) extras_.getSerializable(DEVICE_ID_EXTRA)));
        }
    }

    /**
     * Other screens get the launch intent by calling get() on the returned builder.
     */
    public static RestorePasswordActivity_.IntentBuilder intent(Context context) {
        return new RestorePasswordActivity_.IntentBuilder(context);
    }

    @Subscribe 
    @Override
    public void onErrorEvent(ErrorEvent event) {
        // The overrides below only re-declare @Subscribe and pass the event to the base class.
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
        // The base handler resends the reset only for a BaseResultRequest retry.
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
        // emailField is bound before setupToolbar, which writes the stored login into it.
        emailField = ((EditText) finder_.internalFindViewById(R.id.emailField));
        View view_bd001 = finder_.internalFindViewById(R.id.submit);
        View bd1_ = finder_.internalFindViewById(R.id.close);
        // A button missing from the layout simply gets no click handler.
        if (view_bd001 != null) {
            view_bd001.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // A tap on submit goes through validation in sendReset and does not call the
                    // request directly.
                    RestorePasswordActivity_.this.sendReset();
                }

            }
            );
        }
        if (bd1_ != null) {
            bd1_.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RestorePasswordActivity_.this.closeScreen();
                }

            }
            );
        }
        // This must come after the bindings above, because it reads emailField and creates the
        // dialog that sendReset shows.
        setupToolbar();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result is cast unchecked to the caller's type.
        return ((T) findViewById(id));
    }

    /**
     * The notifier is created with the instance, so it exists before onCreate passes it to
     * replaceNotifier.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static class IntentBuilder
        extends org.androidannotations.api.builder.IntentBuilder<RestorePasswordActivity_.IntentBuilder>
    {


        public IntentBuilder(Context context) {
            super(context, RestorePasswordActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached.
            super(fragment.getActivity(), RestorePasswordActivity_.class);
        }

    }

}
