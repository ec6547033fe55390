/*
 * Binds the card-photo screen to its layout and moves its work onto the right threads. onCreate
 * makes its own notifier current, registers this activity on it and reads the intent extras. It
 * then runs the base onCreate, restores the old notifier and sets the layout, which fires
 * onViewChanged. That looks up toolbar, hint and photo, binds photo clicks to pickImage and hint
 * clicks to startSaving, and calls setupToolbar. saveImage is pushed onto a background executor
 * and openStsScreen back onto the UI thread, while bus handlers are re-declared with @Subscribe
 * and forward to the base class.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PandoraSputnikClientCardActivity_ extends PandoraSputnikClientCardActivity implements HasViews, OnViewChangedListener {


    /**
     * Keys for the extras read in readIntentExtras; the selected-menu key string also appears
     * literally in the finish screen's intent.
     */
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

    /**
     * Notifier this activity registers on during initialize; the setContentView overrides fire it
     * to inject views.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Other screens start this one with intent(context).get(), which yields an Intent aimed at
     * this class.
     */
    public static ClientCardActivityBuilder intent(Context context) {
        return new ClientCardActivityBuilder(context);
    }

    private void initialize(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, and onCreate has made injector current by
        // now.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read before super.onCreate, so selectedMenuItem, needExit and deviceId already hold the
        // extras while the base onCreate runs.
        readIntentExtras();
    }

    /**
     * Only keys that are present overwrite fields. Absent keys keep the current values.
     * DEVICE_ID_EXTRA is cast to Long and stored in deviceId, so a value of another type
     * throws ClassCastException.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenuItem = ((int) extras.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                needExit = ((boolean) extras.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                deviceId = (Long) extras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type is taken on trust, so a mismatch surfaces as
        // ClassCastException where the result is assigned, and an id missing from the layout gives
        // null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any lookup may return null if the layout lacks the id; only photo and hint are
        // null-checked before their listeners are attached.
        this.toolbar = ((Toolbar) finder.internalFindViewById(ru.melritra.pandora.R.id.toolbar));
        this.hintView = ((TextView) finder.internalFindViewById(ru.melritra.pandora.R.id.hint));
        this.photoView = ((ImageView) finder.internalFindViewById(ru.melritra.pandora.R.id.photo));
        if (photoView!= null) {
            photoView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Tapping the photo opens the picker.
                    PandoraSputnikClientCardActivity_.this.pickImage();
                }

            });
        }
        if (hintView!= null) {
            hintView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Tapping the hint starts compression; the hint stays invisible until a photo
                    // is picked.
                    PandoraSputnikClientCardActivity_.this.startSaving();
                }

            });
        }
        // Called last because the base setupToolbar uses hintView, which must be assigned first.
        setupToolbar();
    }

    // Runs on the UI thread
    @Override
    protected void openStsScreen() {
        // saveImage calls openStsScreen from its background task, so the base version, which hides
        // the dialog and starts an activity, is posted to the UI thread with no delay.
        UiThreadExecutor.runTask((("") + ""),
                new Runnable() {
                    @Override
                    public void run() {
                        PandoraSputnikClientCardActivity_.super.openStsScreen(); 
                    }
                }, 0L);
    }

    // Runs in the background
    @Override
    protected void saveImage() {
        // Queues the base saveImage on the background executor, so startSaving returns right away
        // and compression does not block the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task((("") + ""), 0L, "") {
            @Override
            public void execute() {
                try {
                    PandoraSputnikClientCardActivity_.super.saveImage();
                } catch (final Throwable e) {
                    // The base method catches Exception itself, so only Errors such as
                    // OutOfMemoryError reach here; they go to the default uncaught handler along
                    // with the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once
        // initialization is done.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before setContentView; the overrides call notifyViewChanged on the injector
        // field directly, so injection still happens.
        OnViewChangedNotifier.replaceNotifier(previous);
        // Every setContentView overload calls injector.notifyViewChanged after the content is set, so the
        // views exist by then.
        setContentView(2131492934);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        // Otto looks for @Subscribe only on methods declared by the listener's own class, so each
        // base handler is re-declared here with the annotation and forwards unchanged.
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
        // Injection runs after the base call so the new content is attached when ids are looked
        // up.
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
        // Re-reads extras after the intent is replaced, so the fields follow getIntent.
        readIntentExtras();
    }

    public static class ClientCardActivityBuilder
        extends IntentBuilder<ClientCardActivityBuilder>
    {

        public ClientCardActivityBuilder(Context context) {
            // Targets this class rather than the base, so the started activity gets view binding
            // and threading.
            super(context, PandoraSputnikClientCardActivity_ .class);
        }

        public ClientCardActivityBuilder(Fragment supportFragment) {
            // The fragment's host activity serves as the context.
            super(supportFragment.getActivity(), PandoraSputnikClientCardActivity_ .class);
        }

    }

}
