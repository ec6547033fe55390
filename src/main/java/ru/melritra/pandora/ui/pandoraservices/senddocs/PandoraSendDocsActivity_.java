/*
 * Extends the send-documents screen with view binding, intent extras and threading. onCreate swaps
 * in this instance's OnViewChangedNotifier while the base runs, then setContentView triggers
 * onViewChanged, which looks up the views, attaches the click handlers and calls setupToolbar.
 * addPhoto and sendDocuments are pushed to BackgroundExecutor, while hideProgress is sent back to
 * the UI thread. The bus handlers are declared again with @Subscribe and only delegate to the base
 * class.
 */
package ru.melritra.pandora.ui.pandoraservices.senddocs;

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
import ru.melritra.pandora.R;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PandoraSendDocsActivity_
    extends PandoraSendDocsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier contentViewHelper = new OnViewChangedNotifier();
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

    /**
     * Builds an intent aimed at this class from a fragment's activity.
     */
    public static PandoraSendDocsActivity_.IntentBuilder intent(Fragment fragment) {
        return new PandoraSendDocsActivity_.IntentBuilder(fragment);
    }

    private void injectExtras(Bundle savedInstanceState) {
        // Registers this instance with whichever notifier is current; during onCreate that is
        // contentViewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Keys missing from the extras leave the matching fields unchanged.
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenuItem = extras_.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // A DEVICE_ID_EXTRA value that is not a Long throws ClassCastException here.
                deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null, and the checks below then skip its
        // listener.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.image));
        resetButton = ((TextView) hasViews.internalFindViewById(R.id.next));
        sendButton = ((TextView) hasViews.internalFindViewById(R.id.send));
        if (imageView!= null) {
            imageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraSendDocsActivity_.this.pickPhoto();
                }

            }
            );
        }
        if (resetButton!= null) {
            resetButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PandoraSendDocsActivity_.this.resetPhoto();
                }

            }
            );
        }
        if (sendButton!= null) {
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PandoraSendDocsActivity_.this.showSendConfirmation();
                }

            }
            );
        }
        // Called only after the buttons are bound, because setupToolbar changes their visibility.
        setupToolbar();
    }

    @Override
    protected void addPhoto(final String path) {
        // The base compression step runs on a background thread, so pickPhoto's result callback
        // returns without waiting for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    PandoraSendDocsActivity_.super.addPhoto(path);
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught exception handler instead of
                    // being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void hideProgress() {
        // Routed through UiThreadExecutor with no delay rather than called directly, because the base
        // addPhoto calls it from a background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PandoraSendDocsActivity_.super.hideProgress();
            }

        }
        , 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts only while injectExtras and the base onCreate run; the previous notifier
        // is put back right after.
        final OnViewChangedNotifier previousContentViewHelper = OnViewChangedNotifier.replaceNotifier(contentViewHelper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContentViewHelper);
        // Setting the content view fires notifyViewChanged, which binds the views and the click
        // handlers.
        setContentView(2131492932);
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
    protected void sendDocuments() {
        // The whole request build and enqueue happen off the main thread, which is why the base
        // routes dialog calls through runOnUiThread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    PandoraSendDocsActivity_.super.sendDocuments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants notify, so onViewChanged binds the views whichever one
        // is used.
        contentViewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentViewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentViewHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Values from the new intent override the old ones, and keys it lacks keep their earlier
        // values.
        readExtras();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.IntentBuilder<PandoraSendDocsActivity_.IntentBuilder>
    {


        public IntentBuilder(Context context) {
            super(context, PandoraSendDocsActivity_.class);
        }

        public IntentBuilder(Fragment supportFragment) {
            // Fragment.getActivity returns null when the fragment is not attached, so call this
            // only from an attached fragment.
            super(supportFragment.getActivity(), PandoraSendDocsActivity_.class);
        }

    }

}
