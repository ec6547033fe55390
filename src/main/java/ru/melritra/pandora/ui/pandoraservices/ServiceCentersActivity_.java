/*
 * Extends the service centers map activity with view binding, intent-extra parsing, an options
 * menu and event-bus hooks. onCreate installs its own view-change notifier, registers itself and
 * reads the extras, runs the base onCreate, then sets the layout. setContentView notifies the
 * helper, which calls onViewChanged; that binds the toolbar and calls setupToolbar. Extras are
 * read again whenever setIntent supplies a new intent. The menu adds an entry that opens the
 * centers list.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.HasViews;

public final class ServiceCentersActivity_ extends ServiceCentersActivity implements HasViews, OnViewChangedListener {
  /**
   * Keys that callers use to pass extras. loadExtras reads only the keys that are present, so a
   * missing key leaves the base-class field as it was.
   */
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

  public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

  public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

  /**
   * Per-instance notifier. onCreate makes it the current notifier only around initialize and
   * super.onCreate, then restores the previous one.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes helper the current notifier, so that registerOnViewChangedListener in initialize
    // attaches this activity to it.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(helper);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
    // The layout is set after super.onCreate, so injection and the progress dialog exist before
    // onViewChanged calls setupToolbar.
    setContentView(R.layout.ui_activity_services_centers);
  }

  @Override
  public void setContentView(int resId) {
    super.setContentView(resId);
    // Every setContentView overload notifies the helper, which leads to onViewChanged.
    helper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    helper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    helper.notifyViewChanged(this);
  }

  private void initialize(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadExtras();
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

  private void loadExtras() {
    // An intent without extras yields null here, and then every field keeps its value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenuItem = extras_.getInt(SELECTED_MENU_EXTRA);
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        // The device id must be sent as a Long; any other Serializable type fails this cast with a
        // ClassCastException.
        deviceId = (Long) extras_.getSerializable(DEVICE_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // A replacement intent reapplies its extras. Keys it lacks leave the earlier values in place.
    super.setIntent(newIntent);
    loadExtras();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.view_distributors, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the centers-list entry is handled here; every other item falls through to the base
    // handling.
    if (item.getItemId() == R.id.actionServiceCentersList) {
      openCentersList();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lets onViewChanged find views through the HasViews interface.
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Runs after every setContentView call. The toolbar is bound first so that it is set when
    // setupToolbar runs.
    toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
    setupToolbar();
  }

  public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<ServiceCentersActivity_.IntentBuilder> {
    public IntentBuilder(Context context) {
      super(context, ServiceCentersActivity_.class);
    }

    public IntentBuilder(Fragment fragment) {
      // getActivity returns null for a fragment that is not attached, so the fragment must be
      // attached when this constructor is used.
      super(fragment.getActivity(), ServiceCentersActivity_.class);
    }
  }

  /**
   * Returns a new builder whose intent targets this class. Calling get on it produces the start
   * intent.
   */
  public static IntentBuilder intent(Context context) {
    return new ServiceCentersActivity_.IntentBuilder(context);
  }
}
