/*
 * Binds the add-device screen: it finds the three input fields and three buttons, wires the
 * buttons to addDevice, closeScreen and openBluetoothDevices, and routes the result of request 50
 * to onTransferResult. onCreate activates this instance's notifier, registers the activity with it
 * and reads extras, runs the parent onCreate (which injects the interactors), restores the earlier
 * notifier and then sets the content view. That setContentView call fires onViewChanged, whose
 * final setupToolbar call creates the progress dialog. Bus events are redeclared here with
 * @Subscribe and handed to the parent unchanged.
 */
package ru.melritra.pandora.ui.device;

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

public final class AddDeviceActivity_ extends AddDeviceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Kept per instance; setContentView notifies it directly rather than the global notifier that
     * onCreate restores.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    public static IntentBuilder intent(Context context)
    {
        return new IntentBuilder(context);
    }

    private void initInjection(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Reads the same three keys as the system-info screen; a missing bundle or a missing key
     * leaves the matching field unchanged.
     */
    private void loadExtras()
    {
        android.os.Bundle extras_ = getIntent().getExtras();
        if(extras_ != null)
        {
            if(extras_.containsKey("ru.melritra.pandorattc.SELECTED_MENU_EXTRA"))
                selectedMenuItem = extras_.getInt("ru.melritra.pandorattc.SELECTED_MENU_EXTRA");
            if(extras_.containsKey("ru.melritra.pandorattc.NEED_EXIT_EXTRA"))
                needExit = extras_.getBoolean("ru.melritra.pandorattc.NEED_EXIT_EXTRA");
            // A value that is not a Long throws ClassCastException at this cast.
            if(extras_.containsKey("ru.melritra.pandorattc.DEVICE_ID_EXTRA"))
                deviceId = (Long)extras_.getSerializable("ru.melritra.pandorattc.DEVICE_ID_EXTRA");
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        toolbar = (Toolbar)viewfinder.internalFindViewById(R.id.toolbar);
        serialInput = (EditText)viewfinder.internalFindViewById(R.id.serialInput);
        phoneInput = (EditText)viewfinder.internalFindViewById(R.id.phoneInput);
        passwordInput = (EditText)viewfinder.internalFindViewById(R.id.passwordInput);
        View view = viewfinder.internalFindViewById(R.id.add);
        View view1 = viewfinder.internalFindViewById(R.id.close);
        View view2 = viewfinder.internalFindViewById(R.id.bluetooth);
        // Each listener is attached only if its view exists, so a layout without one of these ids
        // leaves that action unbound instead of crashing.
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    addDevice();
                }

            }
);
        if(view1 != null)
            view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    closeScreen();
                }

            }
);
        if(view2 != null)
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openBluetoothDevices();
                }

            }
);
        // Runs after the fields are set, so the progress dialog and the empty-device hint are
        // created with the inputs already bound.
        setupToolbar();
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        // The parent is informed first for every request; only request 50 is also handed on, with
        // its result code, and other codes stop here.
        super.onActivityResult(i, j, intent);
        // 50 is the request code of the transfer screen
        if(i == 50)
            onTransferResult(j, intent);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Order matters: the swap must come before initInjection so that
        // registerOnViewChangedListener attaches this activity to this instance's notifier, and
        // the parent onCreate injects the interactors before any view exists.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore still reaches onViewChanged through the override
        // below, which binds the views and calls setupToolbar.
        setContentView(2131492894);
    }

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

    /**
     * The parent's onNeedTryAgain decides by interactor class name whether to re-run adding or
     * transfer.
     */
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
        // Notifying after super.setContentView means the lookups see the new hierarchy; all three
        // overloads do this.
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
        // A newer intent replaces only the extras it carries.
        super.setIntent(intent);
        loadExtras();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.IntentBuilder<AddDeviceActivity_.IntentBuilder>
    {

        public IntentBuilder(Context context)
        {
            // Targets this generated class so that the launched screen gets the binding and result
            // routing above.
            super(context, ru.melritra.pandora.ui.device.AddDeviceActivity_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            super(fragment.getActivity(), ru.melritra.pandora.ui.device.AddDeviceActivity_.class);
        }
    }

}
