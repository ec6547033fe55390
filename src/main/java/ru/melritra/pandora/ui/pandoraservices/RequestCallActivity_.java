/*
 * Binds RequestCallActivity to its request layout, its views and its intent extras. onCreate
 * installs this activity's view-change notifier, registers itself and copies extras before the
 * parent onCreate runs, then restores the previous notifier and sets the layout. Each
 * setContentView overload then triggers onViewChanged, which assigns the form fields, wires
 * sendButton to sendRequest and calls setupToolbar. setIntent copies the same six extras from a
 * replacement intent, and the Otto handlers re-declare the parent's handlers with @Subscribe.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

public final class RequestCallActivity_ extends RequestCallActivity
    implements HasViews, OnViewChangedListener
{

    public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    /**
     * PandoraVipActivity.showContactDialog puts its preset comment and bundle id under
     * COMMENT_EXTRA and BUNDLE_ID_EXTRA.
     */
    public final static String COMMENT_EXTRA = "ru.melritra.pandorattc.COMMENT_EXTRA";
    public final static String BUNDLE_ID_EXTRA = "ru.melritra.pandorattc.BUNDLE_ID_EXTRA";
    /**
     * Its string value differs from the constant's name, so callers must use the constant rather
     * than building the key themselves.
     */
    public final static String IS_QUESTIONS_EXTRA = "ru.melritra.pandorattc.IS_PANDORA_SPUTNIK_QUESTIONS_EXTRA";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned previous notifier is put back after the parent onCreate, so registration in
        // init_ goes only to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // comment, bundleId and isQuestions are set here, before the layout exists, so
        // setupToolbar can read them when the views bind.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout runs the override below, which binds the views and renders the form.
        setContentView(R.layout.activity_pandora_tariff_request);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only once the layout is in place, because the lookups in onViewChanged go
        // through findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Registers this activity as the view-change listener, then copies each extra that is present;
     * missing keys leave their fields at their current values.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RequestCallActivity_.SELECTED_MENU_EXTRA)) {
                this.selectedMenuItem = extras_.getInt(RequestCallActivity_.SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(RequestCallActivity_.NEED_EXIT_EXTRA)) {
                this.needExit = extras_.getBoolean(RequestCallActivity_.NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(RequestCallActivity_.DEVICE_ID_EXTRA)) {
                this.deviceId = ((Long) extras_.getSerializable(RequestCallActivity_.DEVICE_ID_EXTRA));
            }
            if (extras_.containsKey(RequestCallActivity_.COMMENT_EXTRA)) {
                this.comment = extras_.getString(RequestCallActivity_.COMMENT_EXTRA);
            }
            if (extras_.containsKey(RequestCallActivity_.BUNDLE_ID_EXTRA)) {
                // BUNDLE_ID_EXTRA must hold an Integer; any other serializable type fails this
                // cast with ClassCastException.
                this.bundleId = ((Integer) extras_.getSerializable(RequestCallActivity_.BUNDLE_ID_EXTRA));
            }
            if (extras_.containsKey(RequestCallActivity_.IS_QUESTIONS_EXTRA)) {
                // When the key is absent, isQuestions stays false and the free comment field is
                // shown.
                this.isQuestions = extras_.getBoolean(RequestCallActivity_.IS_QUESTIONS_EXTRA);
            }
        }
    }

    /**
     * Reads from newIntent directly and overwrites only fields whose keys are present; nothing is
     * re-rendered here, so new values appear only when setupToolbar runs again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        Bundle extras_ = newIntent.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RequestCallActivity_.COMMENT_EXTRA)) {
                this.comment = extras_.getString(RequestCallActivity_.COMMENT_EXTRA);
            }
            if (extras_.containsKey(RequestCallActivity_.BUNDLE_ID_EXTRA)) {
                this.bundleId = ((Integer) extras_.getSerializable(RequestCallActivity_.BUNDLE_ID_EXTRA));
            }
            if (extras_.containsKey(RequestCallActivity_.IS_QUESTIONS_EXTRA)) {
                this.isQuestions = extras_.getBoolean(RequestCallActivity_.IS_QUESTIONS_EXTRA);
            }
            if (extras_.containsKey(RequestCallActivity_.SELECTED_MENU_EXTRA)) {
                this.selectedMenuItem = extras_.getInt(RequestCallActivity_.SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(RequestCallActivity_.NEED_EXIT_EXTRA)) {
                this.needExit = extras_.getBoolean(RequestCallActivity_.NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(RequestCallActivity_.DEVICE_ID_EXTRA)) {
                this.deviceId = ((Long) extras_.getSerializable(RequestCallActivity_.DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved settingsNotSaved) {
        super.onSettingsNotSaved(settingsNotSaved);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated serviceCreated) {
        super.onDeviceServiceCreated(serviceCreated);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed serviceDestroyed) {
        super.onDeviceServiceDestroyed(serviceDestroyed);
    }

    /**
     * The cast to T is unchecked; a wrong view class fails only at the caller's explicit cast.
     */
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return ((T) findViewById(viewId));
    }

    /**
     * Runs after every setContentView; an id the layout lacks leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        nameField = ((EditText) hasViews.internalFindViewById(R.id.nameField));
        emailField = ((EditText) hasViews.internalFindViewById(R.id.emailField));
        phoneField = ((EditText) hasViews.internalFindViewById(R.id.phoneField));
        messageField = ((EditText) hasViews.internalFindViewById(R.id.messageField));
        commentField = ((EditText) hasViews.internalFindViewById(R.id.commentField));
        sendButton = ((TextView) hasViews.internalFindViewById(R.id.sendButton));
        commentInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.commentInputLayout));
        questionsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.questionsLayout));
        firstQuestionBox = ((AppCompatCheckBox) hasViews.internalFindViewById(R.id.first_question_box));
        secondQuestionBox = ((AppCompatCheckBox) hasViews.internalFindViewById(R.id.second_question_box));
        thirdQuestionBox = ((AppCompatCheckBox) hasViews.internalFindViewById(R.id.third_question_box));
        {
            // Reuses the sendButton field just assigned; if the layout has no such view, no
            // listener is set.
            View view = sendButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RequestCallActivity_.this.sendRequest();
                    }

                });
            }
        }
        // Called last because setupToolbar reads the fields assigned above; calling it earlier
        // would reach null views.
        setupToolbar();
    }

}
