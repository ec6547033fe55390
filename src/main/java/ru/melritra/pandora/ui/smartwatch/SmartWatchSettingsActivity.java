/*
 * Edits the smart watch settings held by sessionManager: the phone numbers, the SOS and reject
 * messages, the feature switches and the paired device. applyPreferences copies the stored values
 * into the views and wires click streams for the switches and the device name, some of them gated
 * on runtime permissions through activityHelper.ensure. savePreferences writes the views back and
 * runs only from onDestroy, so edits are persisted when the screen is destroyed. onCreate starts
 * SmartWatchRWService if needed, and onDestroy calls stopIfUnpaired. Returning from the device
 * picker or the SOS phones screen goes through onSosPhonesResult, which resets every view to the
 * stored values.
 */
package ru.melritra.pandora.ui.smartwatch;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;
import ru.melritra.pandora.ui.SosPhonesActivity_;
import ru.melritra.pandora.ui.settings.AppNotificationsActivity_;
import ru.melritra.pandora.R;

import unnamed.NotificationAccess;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.view.RxView;

/**
 * The view fields are assigned by the subclass's onViewChanged before setupToolbar runs.
 */
public class SmartWatchSettingsActivity extends BaseActivity {

    protected TextView clearView;
    protected TextView resetView;
    protected SwitchCompat alarmSwitch;
    protected SwitchCompat lockSwitch;
    protected SwitchCompat contactsSwitch;
    protected SwitchCompat smsSwitch;
    protected SwitchCompat notificationSwitch;
    protected TextView notificationsView;
    protected LinearLayout smsLayout;
    protected LinearLayout contactsLayout;
    protected EditText primaryPhoneEdit;
    protected EditText secondaryPhoneEdit;
    protected EditText sosMessageEdit;
    protected EditText rejectMessageEdit;
    protected TextView deviceNameView;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // applyPreferences needs the bound views, which is why it runs from setupToolbar rather
        // than from onCreate.
        applyPreferences();
    }

    /**
     * Reached for request code 70, which both the SOS phones screen and the device picker use.
     * resultCode and data are ignored: every view is reloaded from the stored settings, which
     * shows a newly stored device name and address.
     */
    public void onSosPhonesResult(int resultCode, Intent data) {
        applyPreferences();
    }

    private void applyPreferences() {
        primaryPhoneEdit.setText(sessionManager.getSmartWatchSettings().getPrimaryPhone());
        secondaryPhoneEdit.setText(sessionManager.getSmartWatchSettings().getSecondaryPhone());
        sosMessageEdit.setText(sessionManager.getSettings().getSosMessage());
        rejectMessageEdit.setText(sessionManager.getSettings().getRejectMessage());
        // TextUtils.isEmpty treats both null and "" as empty, and either falls back to a fixed
        // string.
        deviceNameView.setText(
                TextUtils.isEmpty(sessionManager.getSmartWatchSettings().getDeviceName())
                        ? getString(2131821194)
                        : sessionManager.getSmartWatchSettings().getDeviceName()
        );
        // Each optional section's visibility follows its stored flag, so on opening the screen a
        // disabled feature hides its fields.
        notificationsView.setVisibility(sessionManager.getSmartWatchSettings().isNotificationsEnabled() ? View.VISIBLE : View.GONE);
        notificationSwitch.setChecked(sessionManager.getSmartWatchSettings().isNotificationsEnabled());
        contactsLayout.setVisibility(sessionManager.getSmartWatchSettings().isContactsEnabled() ? View.VISIBLE : View.GONE);
        contactsSwitch.setChecked(sessionManager.getSmartWatchSettings().isContactsEnabled());
        smsLayout.setVisibility(sessionManager.getSmartWatchSettings().isSmsEnabled() ? View.VISIBLE : View.GONE);
        smsSwitch.setChecked(sessionManager.getSmartWatchSettings().isSmsEnabled());
        lockSwitch.setChecked(sessionManager.getSmartWatchSettings().isLockEnabled());
        alarmSwitch.setChecked(sessionManager.getSmartWatchSettings().isAlarmEnabled());
        // The clear and reset entries are shown only while a device address is stored.
        clearView.setVisibility(!TextUtils.isEmpty(sessionManager.getSmartWatchSettings().getDeviceAddress()) ? View.VISIBLE : View.GONE);
        resetView.setVisibility(!TextUtils.isEmpty(sessionManager.getSmartWatchSettings().getDeviceAddress()) ? View.VISIBLE : View.GONE);

        // Each click passes through ensure, which emits whether the listed permissions were
        // granted. A false result forces the switch off; a true one shows or hides the call fields
        // to match the switch state.
        RxView.clicks(contactsSwitch).compose(
                activityHelper.ensure(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, "android.permission.ANSWER_PHONE_CALLS")
        ).subscribe(
                result -> {
                    if (!result) {
                        contactsSwitch.setChecked(false);
                        return;
                    }
                    contactsLayout.setVisibility(contactsSwitch.isChecked() ? View.VISIBLE : View.GONE);
                }
        );

        // Same pattern for SMS, which needs both location permissions and SEND_SMS.
        RxView.clicks(smsSwitch).compose(
                activityHelper.ensure(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS)
        ).subscribe(
                result -> {
                    if (!result) {
                        smsSwitch.setChecked(false);
                        return;
                    }
                    smsLayout.setVisibility(smsSwitch.isChecked() ? View.VISIBLE : View.GONE);
                }
        );

        // No permission gate here. Turning the switch on shows the notifications entry, and
        // turning it off only hides it.
        RxView.clicks(notificationSwitch).subscribe(
                result -> {
                    if (!notificationSwitch.isChecked()) {
                        notificationsView.setVisibility(View.GONE);
                    } else {
                        notificationsView.setVisibility(View.VISIBLE);
                        // ask for notification listener access if it is not granted yet
                        if (!NotificationAccess.isEnabled(getBaseContext())) {
                            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                        }
                    }
                }
        );
        // Tapping the device name needs coarse location. With an address already stored, a dialog
        // asks the user to clear it first; otherwise the device picker opens with request code 70.
        RxView.clicks(deviceNameView).compose(
                activityHelper.ensure(Manifest.permission.ACCESS_COARSE_LOCATION)
        ).subscribe(
                result -> {
                    if (!result) {
                        return;
                    }
                    if (!TextUtils.isEmpty(sessionManager.getSmartWatchSettings().getDeviceAddress())) {
                        new MaterialDialog.Builder(this)
                                .content(R.string.watch_clear_first)
                                .positiveText(android.R.string.ok)
                                .show();
                    } else {
                        startActivityForResult(SmartWatchDevicesActivity_
                                .intent(this).get(), 70);
                    }
                }
        );
    }

    /**
     * Bound to the notifications entry's click by the subclass.
     */
    public void openNotificationSettings() {
        startActivity(AppNotificationsActivity_.intent(this).get());
    }

    /**
     * Runs after the tap has already toggled the switch. Turning the alarm on while the current
     * device id is zero or negative shows a dialog and flips the switch back off. Turning it off
     * is always allowed.
     */
    public void validateAlarmSwitch() {
        if (sessionManager.getCurrentDevice().getId() <= 0L && alarmSwitch.isChecked()) {
            new MaterialDialog.Builder(this)
                    .content(getString(R.string.watch_alarm_needs_device))
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            alarmSwitch.setChecked(false);
        }
    }

    public void openSosPhones() {
        startActivityForResult(SosPhonesActivity_
                .intent(this).get(), 70);
    }

    /**
     * Clear goes through the application instance's service rather than sessionManager's. After
     * the positive button, the views are reloaded, so the clear and reset entries hide if the
     * stored address has become empty.
     */
    public void confirmReset() {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.watch_clear_confirm))
                .positiveText(R.string.continue_action)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    if (PandoraApplication.getInstance().getSmartWatchService() != null) {
                        PandoraApplication.getInstance().getSmartWatchService().clear();
                    }
                    applyPreferences();
                })
                .build()
                .show();
    }

    /**
     * Reset runs without a confirmation and does nothing when the service is null.
     */
    public void onResetClicked() {
        if (sessionManager.getSmartWatchService() != null) {
            sessionManager.getSmartWatchService().reset();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the stopIfUnpaired call in onDestroy.
        SmartWatchRWService.startServiceIfNeeded(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This is the only place settings are written, so any path that reaches onDestroy persists
        // the current switches and texts.
        savePreferences();

        SmartWatchRWService.stopIfUnpaired(this);
    }

    /**
     * The watch-specific values are set on the smart watch settings and saved with save(). The SOS
     * and reject messages go to the general settings object instead.
     */
    private void savePreferences() {
        sessionManager.getSmartWatchSettings().setNotificationsEnabled(notificationSwitch.isChecked());
        sessionManager.getSmartWatchSettings().setContactsEnabled(contactsSwitch.isChecked());
        sessionManager.getSmartWatchSettings().setPrimaryPhone(primaryPhoneEdit.getText().toString());
        sessionManager.getSmartWatchSettings().setSmsEnabled(smsSwitch.isChecked());
        sessionManager.getSmartWatchSettings().setSecondaryPhone(secondaryPhoneEdit.getText().toString());
        sessionManager.getSmartWatchSettings().setLockEnabled(lockSwitch.isChecked());
        sessionManager.getSmartWatchSettings().setAlarmEnabled(alarmSwitch.isChecked());
        sessionManager.getSmartWatchSettings().save();
        sessionManager.getSettings().setSosMessage(sosMessageEdit.getText().toString());
        sessionManager.getSettings().setRejectMessage(rejectMessageEdit.getText().toString());

        // The lock flag is also pushed to the running service, when one exists.
        if (sessionManager.getSmartWatchService() != null) {
            sessionManager.getSmartWatchService().setLockEnabled(lockSwitch.isChecked());
        }
    }

}
