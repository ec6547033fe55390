/*
 * Ties LoginActivity to its layout and its launch intent. onCreate registers this activity with a
 * view notifier of its own and reads the extras, runs the parent's onCreate, then sets the layout.
 * Every setContentView overload tells the notifier, so onViewChanged binds the fields and buttons
 * and calls setupToolbar last. The bus handlers are re-declared with @Subscribe on this class and
 * only forward to the parent's. IntentBuilder_ builds the intent that starts this class.
 */
package ru.melritra.pandora.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.squareup.otto.Subscribe;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

/**
 * The class to launch: reads the extras, binds the form and its buttons onto LoginActivity.
 */
public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key of the boolean extra that injectExtras_ copies into needExit.
     */
    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

    /**
     * Gathers this activity as a listener during onCreate and calls it back whenever the content
     * view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the parent's onCreate, and the previous
        // one is then put back. Listeners registered meanwhile go to this activity's notifier and
        // not to whichever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent's onCreate and its inject call, so view binding and setupToolbar
        // find the injected members in place.
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent call, so views are looked up only once they
        // exist.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent re-reads the extras, so needExit follows the latest intent.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Checked with containsKey, so a missing extra leaves needExit unchanged instead of
        // setting it to getBoolean's default of false.
        if (extras_ != null && extras_.containsKey(NEED_EXIT_EXTRA)) {
            needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
        }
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
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Subscribe
    @Override
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the view type the caller assigns to must match the layout, or the
        // assignment throws ClassCastException.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        loginField = hasViews.internalFindViewById(R.id.loginField);
        passwordField = hasViews.internalFindViewById(R.id.passwordField);
        View login = hasViews.internalFindViewById(R.id.login);
        View demo = hasViews.internalFindViewById(R.id.demo);
        View register = hasViews.internalFindViewById(R.id.register);
        View restorePassword = hasViews.internalFindViewById(R.id.restorePassword);
        // Buttons missing from the layout are skipped rather than given listeners.
        if (login != null) {
            login.setOnClickListener(view -> LoginActivity_.this.login());
        }
        if (demo != null) {
            demo.setOnClickListener(view -> LoginActivity_.this.demoLogin());
        }
        if (register != null) {
            register.setOnClickListener(view -> LoginActivity_.this.openRegister());
        }
        if (restorePassword != null) {
            restorePassword.setOnClickListener(view -> LoginActivity_.this.openRestorePassword());
        }
        // Runs last, after every view field is assigned, since LoginActivity's version reads
        // loginField.
        setupToolbar();
    }

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static LoginActivity_.IntentBuilder_ intent(Fragment fragment) {
        // Uses the fragment's host activity as the context.
        return new LoginActivity_.IntentBuilder_(fragment.getActivity());
    }

    public static class IntentBuilder_ extends IntentBuilder<LoginActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }
    }
}
