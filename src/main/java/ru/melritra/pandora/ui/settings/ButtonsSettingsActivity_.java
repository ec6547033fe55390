/*
 * Serves as the concrete activity for the buttons screen. It binds the layout's views to the
 * parent's fields, wires the tab and center-button clicks to the list-switching methods, and
 * copies launch extras into inherited fields. onCreate installs its own notifier while the
 * parent's onCreate runs, then sets the layout. Each setContentView call triggers onViewChanged,
 * which looks up the views and finishes with setupToolbar. The event-bus handlers only forward to
 * the parent, and IntentBuilder creates intents aimed at this class.
 */
package ru.melritra.pandora.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.views.PandoraTimeoutImageButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

public final class ButtonsSettingsActivity_
    extends ButtonsSettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These extra keys are the same as in DataSettingsActivity_; readExtras copies matching values
     * into the inherited selectedMenuItem, needExit and deviceId.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    /**
     * Holds this activity as its view-changed listener and calls onViewChanged after each content
     * view change.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Entry point for starting this screen; returns an IntentBuilder aimed at this class.
     */
    public static ButtonsSettingsActivity_ .IntentBuilder intent(Context context) {
        return new ButtonsSettingsActivity_ .IntentBuilder(context);
    }

    /**
     * Registers this activity with whichever notifier is current, which onCreate has just set to
     * injector, then reads the launch extras; savedInstanceState is not used.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * Each key is applied only when present, so a missing bundle or key leaves the field at its
     * earlier value. DEVICE_ID_EXTRA must hold a Long, or the cast throws ClassCastException.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                int selectedMenuItem = extras_.getInt(SELECTED_MENU_EXTRA);
                this.selectedMenuItem = selectedMenuItem;
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                boolean needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
                this.needExit = needExit;
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                this.deviceId = (Long) extras_.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked: a view of the wrong class surfaces as a ClassCastException
        // at the caller's cast, and an id absent from the layout yields null.
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Every field is reassigned from the newest layout; setupToolbar is called last because it
        // uses these views.
        centerButton = ((PandoraTimeoutImageButton) finder.internalFindViewById(R.id.centerButton));
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        buttonList = ((ListView) finder.internalFindViewById(R.id.buttonList));
        prevButton = ((PandoraTimeoutImageButton) finder.internalFindViewById(R.id.btnPrev));
        nextButton = ((PandoraTimeoutImageButton) finder.internalFindViewById(R.id.btnNext));
        tabLayoutFirst = ((LinearLayout) finder.internalFindViewById(R.id.tabFirst));
        tabLayoutSecond = ((LinearLayout) finder.internalFindViewById(R.id.tabSecond));
        iconImage = ((CircleImageView) finder.internalFindViewById(R.id.iconImage));
        // Click listeners are attached only to views the layout actually contains.
        if (tabLayoutFirst!= null) {
            tabLayoutFirst.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ButtonsSettingsActivity_.this.showPrimaryList();
                }

            }
            );
        }
        if (tabLayoutSecond!= null) {
            tabLayoutSecond.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ButtonsSettingsActivity_.this.showSecondaryList();
                }

            }
            );
        }
        if (centerButton!= null) {
            centerButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ButtonsSettingsActivity_.this.showCenterButtonList();
                }

            }
            );
        }
        // Runs again on every content view change, rebuilding the adapters from stored settings
        // and reopening the primary tab.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by OnViewChangedNotifier.replaceNotifier(injector) is restored once super.onCreate finishes.
        OnViewChangedNotifier previousMainInjector = OnViewChangedNotifier.replaceNotifier(injector);
        // Extras are read before super.onCreate, so the parent already sees selectedMenuItem,
        // needExit and deviceId during its own setup.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousMainInjector);
        // The layout is set after super.onCreate. Each setContentView overload re-runs
        // injector.notifyViewChanged(this).
        setContentView(2131492901);
    }

    /**
     * Each handler carries Otto's Subscribe annotation and passes the event unchanged to the
     * parent's method, where any event-specific behavior lives.
     */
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
     * All three overloads re-run injector.notifyViewChanged(this) so fields follow the newest content view.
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

    /**
     * Replacing the intent re-reads its extras, overwriting only the fields whose keys the new
     * intent carries.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Builds intents that start this concrete class, from either a context or a fragment.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.IntentBuilder<IntentBuilder>
    {


        public IntentBuilder(Context context) {
            super(context, ButtonsSettingsActivity_.class);
        }

        /**
         * Takes the context from the fragment's host activity.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ButtonsSettingsActivity_.class);
        }

    }

}
