/*
 * Binds the contact screen to its layout and intent extras. onCreate makes its own notifier
 * current, registers itself and reads extras, runs the base onCreate, restores the previous
 * notifier and sets the layout, which triggers onViewChanged. That assigns toolbar and both
 * contact fields, binds the hint view's click to submitContacts and calls setupToolbar to prefill
 * the fields. Bus handlers are re-declared with @Subscribe and forward to the base.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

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

public final class PandoraSputnikContactInfoActivity_ extends PandoraSputnikContactInfoActivity implements HasViews, OnViewChangedListener {


    /**
     * Extra keys shared with the other screens in this package; senders must use the same strings.
     */
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    /**
     * Notifier this activity registers on during initialize; the setContentView overrides fire it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Static entry point returning a builder whose get() produces the Intent for this class.
     */
    public static ContactInfoActivityBuilder intent(Context context) {
        return new ContactInfoActivityBuilder(context);
    }

    private void initialize(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, which onCreate has set to injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                // getInt yields 0 for a value of another type stored under this key, so
                // selectedMenuItem would become 0.
                selectedMenuItem = ((int) extras.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                // getBoolean likewise yields false for a value of another type.
                needExit = ((boolean) extras.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                // A value put as Integer, such as 5, fails this cast with ClassCastException.
                deviceId = (Long) extras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Unchecked cast; a view of a different class surfaces as ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = ((Toolbar) finder.internalFindViewById(ru.melritra.pandora.R.id.toolbar));
        this.firstContactView = ((TextView) finder.internalFindViewById(ru.melritra.pandora.R.id.first_contact));
        this.secondContactView = ((TextView) finder.internalFindViewById(ru.melritra.pandora.R.id.second_contact));
        // The hint view is not kept in a field; it is looked up only to attach the submit
        // listener, and a layout without it attaches none.
        View view = finder.internalFindViewById(ru.melritra.pandora.R.id.hint);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraSputnikContactInfoActivity_.this.submitContacts();
                }

            });
        }
        // Last, because setupToolbar writes into firstContactView and secondContactView, which
        // must already be assigned.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in injector first makes the registration in initialize attach to it; the
        // previous notifier is kept for restoring.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before the layout is set; the overrides call injector directly, so injection
        // still happens.
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the layout fires onViewChanged through the override below, and the layout is
        // referenced by numeric id.
        setContentView(2131492936);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        // Otto collects @Subscribe methods only from the listener's own class, so each base
        // handler is re-declared here and forwards.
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
     * Each overload injects after attaching content, so internalFindViewById can resolve the ids.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Re-reads extras when the intent is replaced; keys absent from the new intent leave the
        // fields unchanged.
        readIntentExtras();
    }

    public static class ContactInfoActivityBuilder
        extends IntentBuilder<ContactInfoActivityBuilder>
    {

        public ContactInfoActivityBuilder(Context context) {
            // Builds intents for this class so the launched screen gets view binding.
            super(context, PandoraSputnikContactInfoActivity_ .class);
        }

        public ContactInfoActivityBuilder(Fragment supportFragment) {
            // The fragment's host activity is used as the context.
            super(supportFragment.getActivity(), PandoraSputnikContactInfoActivity_ .class);
        }

    }

}
