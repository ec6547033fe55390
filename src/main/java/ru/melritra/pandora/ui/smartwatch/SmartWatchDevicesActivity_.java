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

import unnamed.he0;
import unnamed.me0;
import unnamed.ne0;
import unnamed.oe0;
import unnamed.vz;

/**
 * Binds views and event handlers for SmartWatchDevicesActivity. Launch it through
 * createIntentBuilder so this subclass, not the base, is started.
 */
public final class SmartWatchDevicesActivity_ extends SmartWatchDevicesActivity implements me0, ne0 {

  public final static String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

  public final static String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

  public final static String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

  private final oe0 viewInjector = new oe0();

  public static SmartWatchDevicesActivity_.IntentBuilder createIntentBuilder(Context context) {
    return new SmartWatchDevicesActivity_.IntentBuilder(context);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The value returned here is put back after super.onCreate, so the swap lasts only for that
    // call.
    oe0 oldViewInjector = oe0.a(viewInjector);
    initState(savedInstanceState);
    super.onCreate(savedInstanceState);
    oe0.a(oldViewInjector);
    // The layout is set after super.onCreate, so base setup is done before views are bound and
    // setupToolbar runs.
    setContentView(2131492898);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Every setContentView overload rebinds views. Replacing the layout therefore refreshes the
    // fields and runs setupToolbar again, which restarts the scan.
    super.setContentView(layoutResID);
    viewInjector.a((me0) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.a((me0) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.a((me0) this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Extras are read again for each new intent. Keys missing from it leave the earlier values in
    // place.
    readExtras();
  }

  private void initState(Bundle savedInstanceState) {
    oe0.a((ne0) this);
    readExtras();
  }

  private void readExtras() {
    // With no extras at all, every field keeps its current value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenuItem = (int) extras_.getInt(SELECTED_MENU_EXTRA);
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = (boolean) extras_.getBoolean(NEED_EXIT_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        // A value under this key that is not a Long throws ClassCastException.
        lastPausedAt = (Long) extras_.getSerializable(DEVICE_ID_EXTRA);
      }
    }
  }

  @Override()
  public <T extends View> T a(int id) {
    // Unchecked cast: a view of another type fails only where the result is assigned. An id not in
    // the layout yields null.
    return (T)findViewById(id);
  }

  @Override
  public void a(me0 va) {
    // These fields must be set before setupToolbar, which uses listView and emptyView at once.
    toolbar = (Toolbar) va.a(R.id.toolbar);
    this.emptyView = (TextView) va.a(2131296582);
    this.listView = (ListView) va.a(R.id.list);
    setupToolbar();
  }

  /**
   * Each handler only calls super. The subscription annotation is repeated on this concrete class.
   */
  @Override
  @vz
  public void OnLeScanEvent(LeScan leScan) {
    super.OnLeScanEvent(leScan);
  }

  @Override
  @vz
  public void OnDeviceReadyEvent(SmartWatchReady readyEvent) {
    super.OnDeviceReadyEvent(readyEvent);
  }

  @Override
  @vz
  public void OnDeviceNotBondedEvent(DeviceNotBonded deviceNotBondedEvent) {
    super.OnDeviceNotBondedEvent(deviceNotBondedEvent);
  }

  @Override
  @vz
  public void OnNotSupportedDeviceEvent(NotSupportedDevice notSupportedDeviceEvent) {
    super.OnNotSupportedDeviceEvent(notSupportedDeviceEvent);
  }

  @Override
  @vz
  public void OnDescriptorWriteError(DescriptorWriteError errorEvent) {
    super.OnDescriptorWriteError(errorEvent);
  }

  @Override
  @vz
  public void onDeviceServiceCreated(DeviceServiceCreated event) {
    super.onDeviceServiceCreated(event);
  }

  @Override
  @vz
  public void onDeviceServiceDestroyed(DeviceServiceDestroyed event) {
    super.onDeviceServiceDestroyed(event);
  }

  @Override
  @vz
  public void onNeedTryAgain(NeedTryAgain event) {
    super.onNeedTryAgain(event);
  }

  @Override
  @vz
  public void onErrorEvent(ErrorEvent event) {
    super.onErrorEvent(event);
  }

  @Override
  @vz
  public void onErrorTokenEvent(ErrorToken event) {
    super.onErrorTokenEvent(event);
  }

  @Override
  @vz
  public void onSettingsNotSaved(SettingsNotSaved event) {
    super.onSettingsNotSaved(event);
  }

  @Override
  @vz
  public void onSettingsSaved(SettingsSaved event) {
    super.onSettingsSaved(event);
  }

  public static class IntentBuilder extends he0<SmartWatchDevicesActivity_.IntentBuilder> {
    public IntentBuilder(Context context) {
      super(context, SmartWatchDevicesActivity_.class);
    }

    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), SmartWatchDevicesActivity_.class);
    }
  }
}
