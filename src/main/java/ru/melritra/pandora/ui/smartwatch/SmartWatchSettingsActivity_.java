/*
 * Subclass that binds SmartWatchSettingsActivity's views, attaches click listeners to five views,
 * forwards bus events and routes activity results. onCreate installs its OnViewChangedNotifier
 * around super.onCreate, which starts the read/write service, and then sets the layout; the
 * resulting notification calls onViewChanged. onViewChanged looks up the views and sets listeners
 * for the SOS phone change button, the notifications entry, clear, reset and the alarm switch,
 * then calls setupToolbar to load the stored values. onActivityResult sends request code 70 to
 * onSosPhonesResult, and IntentBuilder launches this subclass.
 */
package ru.melritra.pandora.ui.smartwatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

/**
 * Binds views and click handlers for SmartWatchSettingsActivity. Launch it through
 * intent(...) so this subclass is started.
 */
public final class SmartWatchSettingsActivity_ extends SmartWatchSettingsActivity implements HasViews, OnViewChangedListener {

  public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

  public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

  public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

  /**
   * initState registers this activity on this notifier, and the setContentView overrides notify
   * it.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  public static SmartWatchSettingsActivity_.IntentBuilder intent(Context context) {
    return new SmartWatchSettingsActivity_.IntentBuilder(context);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap covers only initState and super.onCreate. The prior notifier is back in place
    // before setContentView, which notifies viewInjector directly.
    OnViewChangedNotifier oldViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    initState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(oldViewInjector);
    // setContentView triggers onViewChanged, so every view field and listener is set before this
    // call returns.
    setContentView(2131492957);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Any setContentView call rebinds the views and reruns setupToolbar, and with it
    // applyPreferences.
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
    super.setIntent(newIntent);
    // A replacement intent refreshes selectedMenuItem, needExit and deviceId.
    readExtras();
  }

  private void initState(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readExtras();
  }

  private void readExtras() {
    // An absent key keeps the field's current value. The device id must have been stored as a
    // Long, because the Serializable is cast to Long.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenuItem = (int) extras_.getInt(SELECTED_MENU_EXTRA);
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = (boolean) extras_.getBoolean(NEED_EXIT_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        deviceId = (Long) extras_.getSerializable(DEVICE_ID_EXTRA);
      }
    }
  }

  @Override()
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the assignment site throws ClassCastException if the view is of another
    // class.
    return (T)findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews va) {
    // All lookups come first, so the listener blocks below read fields that are already set, and
    // setupToolbar at the end finds every view applyPreferences touches.
    toolbar = (Toolbar) va.internalFindViewById(R.id.toolbar);
    this.deviceNameView = (TextView) va.internalFindViewById(R.id.devicename);
    this.clearView = (TextView) va.internalFindViewById(R.id.clear);
    this.resetView = (TextView) va.internalFindViewById(R.id.reset);
    this.notificationsView = (TextView) va.internalFindViewById(R.id.notifications);
    this.notificationSwitch = (SwitchCompat) va.internalFindViewById(R.id.sw_notification);
    this.lockSwitch = (SwitchCompat) va.internalFindViewById(R.id.sw_lock);
    this.alarmSwitch = (SwitchCompat) va.internalFindViewById(R.id.sw_alarm);
    // sw_call is bound to contactsSwitch and call_lo to contactsLayout, while sos_lo is bound to
    // the SMS layout.
    this.contactsSwitch = (SwitchCompat) va.internalFindViewById(R.id.sw_call);
    this.smsSwitch = (SwitchCompat) va.internalFindViewById(R.id.sw_sms);
    this.contactsLayout = (LinearLayout) va.internalFindViewById(R.id.call_lo);
    this.smsLayout = (LinearLayout) va.internalFindViewById(R.id.sos_lo);
    this.primaryPhoneEdit = (EditText) va.internalFindViewById(R.id.primary_phone);
    this.secondaryPhoneEdit = (EditText) va.internalFindViewById(R.id.secondary_phone);
    this.sosMessageEdit = (EditText) va.internalFindViewById(R.id.sos_message);
    this.rejectMessageEdit = (EditText) va.internalFindViewById(R.id.reject_message);
    // This button has no field. It is looked up only to attach its listener, and the listener is
    // skipped when the layout lacks it.
    View view_sos_phone_change = (View) va.internalFindViewById(R.id.sos_phone_change);
    if (view_sos_phone_change != null) {
      view_sos_phone_change.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SmartWatchSettingsActivity_.this.openSosPhones();
        }
      });
    }
    TextView view_notifications = this.notificationsView;
    if (view_notifications != null) {
      view_notifications.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SmartWatchSettingsActivity_.this.openNotificationSettings();
        }
      });
    }
    TextView view_clear = this.clearView;
    if (view_clear != null) {
      view_clear.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SmartWatchSettingsActivity_.this.confirmReset();
        }
      });
    }
    TextView view_reset = this.resetView;
    if (view_reset != null) {
      view_reset.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SmartWatchSettingsActivity_.this.onResetClicked();
        }
      });
    }
    // Uses a click listener rather than a checked-change listener. validateAlarmSwitch runs after
    // the tap has toggled the switch, and its own setChecked(false) does not fire a click, so no
    // loop occurs.
    CompoundButton view_sw_alarm = this.alarmSwitch;
    if (view_sw_alarm != null) {
      view_sw_alarm.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SmartWatchSettingsActivity_.this.validateAlarmSwitch();
        }
      });
    }
    // Runs last so applyPreferences finds every field assigned.
    setupToolbar();
  }

  /**
   * Bus handlers inherited from the superclass chain, forwarded unchanged. None of them is
   * specific to the watch settings.
   */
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
  public void onNeedTryAgain(NeedTryAgain event) {
    super.onNeedTryAgain(event);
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
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both startActivityForResult calls in the base class use 70, so either a device pick or an
    // SOS phone edit reloads the settings. Other request codes get only the super call.
    switch (requestCode) {
      case 70:
      onSosPhonesResult(resultCode, data);
      break;
      default:
    }
  }

  /**
   * Explicit intent builder for this subclass. The Fragment constructor calls getActivity(), so
   * the fragment must be attached.
   */
  public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<SmartWatchSettingsActivity_.IntentBuilder> {
    public IntentBuilder(Context context) {
      super(context, SmartWatchSettingsActivity_.class);
    }

    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), SmartWatchSettingsActivity_.class);
    }
  }
}
