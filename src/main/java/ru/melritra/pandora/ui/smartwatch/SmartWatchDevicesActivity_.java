/*
 * Subclass that wires SmartWatchDevicesActivity to its layout, its intent extras and the event
 * bus. onCreate installs its own OnViewChangedNotifier around super.onCreate, reads the extras and
 * then sets the layout. Each setContentView overload fires onViewChanged, which looks up the
 * toolbar, list and empty views and only then calls setupToolbar, so the base class's view fields
 * are assigned before it uses them. Each @Subscribe override forwards to the superclass handler
 * and re-declares the annotation on this class. IntentBuilder produces intents that target this
 * subclass.
 */
package ru.melritra.pandora.ui.smartwatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.DescriptorWriteError;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;
import ru.melritra.pandora.otto.events.bt.SmartWatchReady;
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
 * Binds views and event handlers for SmartWatchDevicesActivity. Launch it through
 * intent(...) so this subclass, not the base, is started.
 */
public final class SmartWatchDevicesActivity_ extends SmartWatchDevicesActivity implements HasViews, OnViewChangedListener {

  public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

  public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

  public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

  /**
   * This instance's notifier. initState registers this activity on it, and each setContentView
   * override notifies through it.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  public static SmartWatchDevicesActivity_.IntentBuilder intent(Context context) {
    return new SmartWatchDevicesActivity_.IntentBuilder(context);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier installs viewInjector and returns the notifier it replaced, so the
    // registration in initState lands on viewInjector. The previous notifier is put back right
    // after super.onCreate.
    OnViewChangedNotifier oldViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    initState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(oldViewInjector);
    // The layout is set after super.onCreate, so deviceAdapter and progressDialog from the base
    // onCreate already exist when onViewChanged calls setupToolbar during this call.
    setContentView(2131492898);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies, so replacing the content rebinds the view fields and runs
    // setupToolbar again.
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
    // Re-reads the extras, so a replacement intent updates selectedMenuItem, needExit and
    // deviceId.
    readExtras();
  }

  private void initState(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readExtras();
  }

  private void readExtras() {
    // A null extras bundle skips all three fields, and an absent key leaves its field unchanged.
    // DEVICE_ID_EXTRA is read as a Serializable and cast to Long, so it must have been put as a
    // Long or the cast throws.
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
    // Unchecked cast. The caller's target type must match the actual view class, otherwise a
    // ClassCastException is thrown where the result is assigned.
    return (T)findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews va) {
    // setupToolbar dereferences listView and emptyView, so the layout must contain both ids before
    // it runs.
    toolbar = (Toolbar) va.internalFindViewById(R.id.toolbar);
    this.emptyView = (TextView) va.internalFindViewById(R.id.empty);
    this.listView = (ListView) va.internalFindViewById(R.id.list);
    setupToolbar();
  }

  @Override
  @Subscribe
  public void OnLeScanEvent(LeScan leScan) {
    super.OnLeScanEvent(leScan);
  }

  @Override
  @Subscribe
  public void OnDeviceReadyEvent(SmartWatchReady readyEvent) {
    super.OnDeviceReadyEvent(readyEvent);
  }

  @Override
  @Subscribe
  public void OnDeviceNotBondedEvent(DeviceNotBonded deviceNotBondedEvent) {
    super.OnDeviceNotBondedEvent(deviceNotBondedEvent);
  }

  @Override
  @Subscribe
  public void OnNotSupportedDeviceEvent(NotSupportedDevice notSupportedDeviceEvent) {
    super.OnNotSupportedDeviceEvent(notSupportedDeviceEvent);
  }

  @Override
  @Subscribe
  public void OnDescriptorWriteError(DescriptorWriteError errorEvent) {
    super.OnDescriptorWriteError(errorEvent);
  }

  /**
   * These bus handlers are inherited from the superclass chain rather than declared in
   * SmartWatchDevicesActivity, and each is forwarded unchanged.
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
   * Builds an explicit intent for this subclass from either a Context or a Fragment. The Fragment
   * form calls getActivity(), so the fragment must be attached when the builder is created.
   */
  public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<SmartWatchDevicesActivity_.IntentBuilder> {
    public IntentBuilder(Context context) {
      super(context, SmartWatchDevicesActivity_.class);
    }

    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), SmartWatchDevicesActivity_.class);
    }
  }
}
