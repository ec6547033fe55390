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

import unnamed.Bindable;
import unnamed.InjectionHelper;
import unnamed.IntentBuilder_;
import unnamed.ViewFinder;
import unnamed.vz;

/**
 * Subclass that binds views and click handlers and reads intent extras for
 * TransferToProPonActivity. Start it through builder() so these steps run.
 */
public final class TransferToProPonActivity_ extends TransferToProPonActivity implements ViewFinder, Bindable {


    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    private final InjectionHelper viewInjector = new InjectionHelper();

    /**
     * The builder's intents target this subclass, not the parent activity.
     */
    public static TransferToProPonActivity_.IntentBuilder builder(Context context) {
        return new TransferToProPonActivity_.IntentBuilder(context);
    }

    /**
     * Field injection runs first and the extras are read next. onCreate calls this before
     * super.onCreate, so the parent sees the filled fields.
     */
    private void initInjections(Bundle savedInstanceState) {
        InjectionHelper.inject(this);
        readIntentExtras();
    }

    /**
     * A field changes only when its key is present, so a missing key keeps the current value. A
     * null extras bundle leaves all three fields untouched.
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
                // Whatever is stored under this key must be a Long or null, or the cast throws
                // ClassCastException.
                lastPausedAt = (Long) extras_.getSerializable("ru.melritra.pandorattc.DEVICE_ID_EXTRA");
            }
        }
    }

    @Override
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * A lookup can return null, so each click handler is attached only if its view was found.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        this.toolbar = (Toolbar)finder.findView(2131297080);
        this.webView = (WebView)finder.findView(2131297147);
        View view1 = finder.findView(2131296439);
        View view2 = finder.findView(2131297106);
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
        // Runs last, after toolbar and webView are assigned.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This injector is current only while injection and super.onCreate run. Afterwards the
        // previous one is restored.
        InjectionHelper previousViewInjector = InjectionHelper.swapCurrent(viewInjector);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        InjectionHelper.swapCurrent(previousViewInjector);
        // The layout is set after super.onCreate. The setContentView override below then binds the
        // views, which in turn calls setupToolbar.
        setContentView(2131492963);
    }

    /**
     * These handler overrides only forward to the parent while carrying the vz annotation.
     */
    @vz
    @Override
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
    }

    @vz
    @Override
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed event) {
        super.onDeviceServiceDestroyed(event);
    }

    @vz
    @Override
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @vz
    @Override
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @vz
    @Override
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @vz
    @Override
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @vz
    @Override
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    /**
     * Each setContentView variant binds the views again, so the fields match the current layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.injectViews(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.injectViews(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.injectViews(this);
    }

    /**
     * A new intent updates the three fields again. Keys missing from it keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class IntentBuilder extends IntentBuilder_<TransferToProPonActivity_.IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, TransferToProPonActivity_.class);
        }

        /**
         * The fragment's host activity becomes the context. getActivity() returns null while the
         * fragment is detached.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), TransferToProPonActivity_.class);
        }
    }

}
