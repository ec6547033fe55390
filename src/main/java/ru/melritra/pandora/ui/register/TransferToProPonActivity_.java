/*
 * Wires TransferToProPonActivity to its layout. onCreate reads the launch extras into the parent's
 * fields, and then setContentView fires the notifier, which calls onViewChanged. That call binds
 * the toolbar and web view, attaches the close and transfer click handlers, and finally runs
 * setupToolbar. Every setContentView variant repeats that binding, and setIntent repeats the
 * extras read, so the fields follow the latest layout and intent. The event handler overrides put
 * the Subscribe annotation on this concrete class.
 */
package ru.melritra.pandora.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import com.squareup.otto.Subscribe;

/**
 * Subclass that binds views and click handlers and reads intent extras for
 * TransferToProPonActivity. Start it through intent() so these steps run.
 */
public final class TransferToProPonActivity_ extends TransferToProPonActivity implements HasViews, OnViewChangedListener {


    /**
     * Extra keys offered to callers. readIntentExtras repeats the same literals, so changing a key
     * means changing both places.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    /**
     * Notifier owned by this activity. onCreate installs it, so that registerOnViewChangedListener
     * attaches this activity to it rather than to whatever notifier was current.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public static TransferToProPonActivity_.IntentBuilder intent(Context context) {
        return new TransferToProPonActivity_.IntentBuilder(context);
    }

    /**
     * Must run while viewInjector is the current notifier, which onCreate arranges. The saved
     * state bundle is not read.
     */
    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * Each field is overwritten only when its key is present, so a missing key leaves the value
     * from an earlier read or the parent's default. Example: an intent with only NEED_EXIT_EXTRA
     * set to true changes needExit and leaves selectedMenuItem and deviceId untouched. The device
     * id is read as a Serializable and cast, so a value that is not a Long makes the cast throw.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ !=  null) {
            if (extras_.containsKey("ru.melritra.pandorattc.SELECTED_MENU_EXTRA")) {
                selectedMenuItem = (int) extras_.getInt("ru.melritra.pandorattc.SELECTED_MENU_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.pandorattc.NEED_EXIT_EXTRA")) {
                needExit = (boolean) extras_.getBoolean("ru.melritra.pandorattc.NEED_EXIT_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.pandorattc.DEVICE_ID_EXTRA")) {
                deviceId = (Long) extras_.getSerializable("ru.melritra.pandorattc.DEVICE_ID_EXTRA");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = (Toolbar)finder.internalFindViewById(2131297080);
        this.webView = (WebView)finder.internalFindViewById(R.id.webView);
        View view1 = finder.internalFindViewById(R.id.close);
        View view2 = finder.internalFindViewById(R.id.transfer);
        // Listeners are attached only when the layout contains the view. A missing close or
        // transfer view leaves that action unbound without failing.
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransferToProPonActivity_.this.cancelTransfer();
                }
            }
            );
        }
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransferToProPonActivity_.this.confirmTransfer();
                }
            }
            );
        }
        // Runs after the fields above are set, so the parent's setup sees the current toolbar and
        // web view.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while injection and super.onCreate run, then restores
        // the previous one. The layout is set only afterwards, so the first onViewChanged, and
        // with it setupToolbar, comes after the parent's onCreate has finished.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(2131492963);
    }

    /**
     * These handler overrides only forward to the parent while carrying the Subscribe annotation.
     */
    @Subscribe
    @Override
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
    }

    @Subscribe
    @Override
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed event) {
        super.onDeviceServiceDestroyed(event);
    }

    @Subscribe
    @Override
    public void onErrorEvent(ErrorEvent event) {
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
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Subscribe
    @Override
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change reruns onViewChanged, which rebinds the views and calls setupToolbar
        // again.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Rereads the extras so the fields follow the replacement intent, under the same
        // keep-if-absent rule.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<TransferToProPonActivity_.IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, TransferToProPonActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Takes the context from the fragment, so the fragment should be attached to an
            // activity when the builder is made.
            super(fragment.getActivity(), TransferToProPonActivity_.class);
        }
    }

}
