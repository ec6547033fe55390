/*
 * Adds view binding, extra parsing and event-bus hooks to the centers list screen. onCreate
 * registers this activity with its own notifier, loads the extras and runs the base onCreate
 * before setting the list layout. The resulting onViewChanged binds the toolbar and the recycler
 * view, then calls setupToolbar. The options menu, including the search field, comes from the base
 * class, since it is not overridden here.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

public final class ServiceCentersListActivity_ extends ServiceCentersListActivity implements HasViews, OnViewChangedListener {
  /**
   * Extra keys, read by loadExtras only when they are present in the intent.
   */
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

  public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

  public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

  /**
   * Holds this activity's view-change registration. onCreate makes it the current notifier only
   * around initialize and super.onCreate.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // registerOnViewChangedListener in initialize attaches to whichever notifier is current, so
    // the swap has to come first.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(helper);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
    // Set after super.onCreate, so injection is done before onViewChanged triggers setupToolbar.
    setContentView(R.layout.ui_activity_services_list);
  }

  @Override
  public void setContentView(int resId) {
    super.setContentView(resId);
    // Each overload notifies the helper, which leads to onViewChanged.
    helper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    // Sends the same notification when a view is set directly instead of by resource id.
    super.setContentView(view);
    helper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    helper.notifyViewChanged(this);
  }

  private void initialize(Bundle savedInstanceState) {
    // Registration must happen while helper is the current notifier, which onCreate arranges.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadExtras();
  }

  @Override
  @Subscribe
  public void onDeviceServiceCreated(DeviceServiceCreated event) {
    // Bus handlers forward unchanged to the base class; the @Subscribe annotations sit on this
    // class.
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
    // An intent with no extras yields null here and leaves all three fields untouched.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenuItem = extras_.getInt(SELECTED_MENU_EXTRA);
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        // The value under this key must be a Long, because getSerializable returns whatever object
        // was stored.
        deviceId = (Long) extras_.getSerializable(DEVICE_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Its extras replace earlier values only for the keys it contains.
    super.setIntent(newIntent);
    loadExtras();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lets onViewChanged find views through HasViews.
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
    // Bound before setupToolbar sets the layout manager and adapter on it, so the layout must
    // contain view_list.
    recyclerView = (RecyclerView) finder.internalFindViewById(R.id.view_list);
    // Runs after every setContentView call, not only the first one.
    setupToolbar();
  }

  public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<ServiceCentersListActivity_.IntentBuilder> {
    public IntentBuilder(Context context) {
      super(context, ServiceCentersListActivity_.class);
    }

    public IntentBuilder(Fragment fragment) {
      // The fragment must be attached; otherwise getActivity returns null.
      super(fragment.getActivity(), ServiceCentersListActivity_.class);
    }
  }

  public static IntentBuilder intent(Context context) {
    // ServiceCentersActivity uses this builder to open the list screen.
    return new ServiceCentersListActivity_.IntentBuilder(context);
  }
}
