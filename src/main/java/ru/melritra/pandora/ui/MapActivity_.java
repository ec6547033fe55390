/*
 * Extends MapActivity to supply view lookup, intent extras and bus subscriptions. onCreate swaps
 * in its own view-change notifier, registers itself and reads extras, runs the parent's creation,
 * restores the earlier notifier, then sets the map layout. Setting any layout notifies that
 * notifier, which binds the toolbar and calls setupToolbar, where the map fragment is found. Each
 * bus handler repeats @Subscribe and forwards to MapActivity. MapActivityBuilder builds intents
 * aimed at this class, and the three key constants match the literals injectExtras reads.
 */
package ru.melritra.pandora.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.melritra.pandora.R;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.IntentBuilder;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class MapActivity_ extends MapActivity implements HasViews, OnViewChangedListener {

  /**
   * Key for the device id extra, read as a Serializable Long.
   */
  public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

  /**
   * Key for the need-exit extra, read as a boolean.
   */
  public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

  /**
   * Key for the selected menu extra, read as an int.
   */
  public static final String SELECTED_MENU_EXTRA =
      "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

  /**
   * Notifier owned by this instance; it is current during onCreate, and notifyViewChanged on it
   * leads to onViewChanged.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  public static MapActivity_.MapActivityBuilder intent(Context context) {
    return new MapActivity_.MapActivityBuilder(context);
  }

  /**
   * Registers this activity with whichever notifier is current, which onCreate has made injector.
   */
  private void initInjection(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras();
  }

  /**
   * Each extra is copied only when its key is present, so absent keys leave fields at earlier
   * values; the device id is cast from Serializable to Long.
   */
  private void injectExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey("ru.melritra.pandorattc.SELECTED_MENU_EXTRA")) {
        selectedMenuItem = extras_.getInt("ru.melritra.pandorattc.SELECTED_MENU_EXTRA");
      }
      if (extras_.containsKey("ru.melritra.pandorattc.NEED_EXIT_EXTRA")) {
        needExit = extras_.getBoolean("ru.melritra.pandorattc.NEED_EXIT_EXTRA");
      }
      if (extras_.containsKey("ru.melritra.pandorattc.DEVICE_ID_EXTRA")) {
        deviceId =
            (Long) extras_.getSerializable("ru.melritra.pandorattc.DEVICE_ID_EXTRA");
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Only the toolbar is bound here; setupToolbar then looks up the map fragment itself.
    toolbar = finder.internalFindViewById(R.id.toolbar);
    setupToolbar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registrations made between the two replaceNotifier calls go to injector; the earlier
    // notifier is restored afterwards.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
    // Set after super.onCreate, so setupToolbar runs once the parent's creation is done.
    setContentView(R.layout.activity_map);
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
  public void onLastStatusUpdated(LastStatusUpdated event) {
    // Forwards status updates, which redraw the device marker in device mode.
    super.onLastStatusUpdated(event);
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

  /**
   * Every setContentView overload notifies the injector, which triggers onViewChanged and then
   * setupToolbar.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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
    // Extras are re-read every time the intent is replaced.
    super.setIntent(newIntent);
    injectExtras();
  }

  /**
   * Intent builder aimed at this class; the Fragment constructor takes the fragment's activity as
   * context.
   */
  public static class MapActivityBuilder extends IntentBuilder<MapActivityBuilder> {

    public MapActivityBuilder(Context context) {
      super(context, MapActivity_.class);
    }

    public MapActivityBuilder(Fragment fragment) {
      super(fragment.getActivity(), MapActivity_.class);
    }
  }
}
