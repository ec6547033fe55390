/*
 * Wires PhoneContactsActivity to its layout and launching intent. onCreate installs this
 * instance's view-change notifier, registers the activity with it and loads the extras. It then
 * runs the parent onCreate, restores the previous notifier and only then sets the layout. Each
 * setContentView overload notifies the injector, so onViewChanged looks up the four views and
 * calls setupToolbar once they are set. setIntent reloads the extras, keeping selectedMenuItem,
 * needExit and deviceId in step with the latest intent.
 */
package ru.melritra.pandora.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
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

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.HasViews;

/**
 * Binds views, reads intent extras and re-declares bus handlers on top of PhoneContactsActivity.
 * Start it through intent so this class is the one launched.
 */
public final class PhoneContactsActivity_ extends PhoneContactsActivity
        implements HasViews, OnViewChangedListener {

  public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
  public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
  /**
   * Owned by this instance; it gathers this activity as a listener only while onCreate has it
   * installed as the current notifier.
   */
  private final OnViewChangedNotifier annotationInjector = new OnViewChangedNotifier();

  public static PhoneContactsActivity_.IntentBuilder intent(Context context) {
    return new PhoneContactsActivity_.IntentBuilder(context);
  }

  private void injectAnnotations(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadExtras();
  }

  /**
   * A field is overwritten only when its key is present, so absent keys, or no extras at all,
   * leave the values the fields already hold.
   */
  private void loadExtras() {
    Bundle _extras_ = getIntent().getExtras();

    if (_extras_ != null) {
      if (_extras_.containsKey(PhoneContactsActivity_.SELECTED_MENU_EXTRA)) {
        selectedMenuItem = _extras_.getInt(PhoneContactsActivity_.SELECTED_MENU_EXTRA);
      }

      if (_extras_.containsKey(PhoneContactsActivity_.NEED_EXIT_EXTRA)) {
        needExit = _extras_.getBoolean(PhoneContactsActivity_.NEED_EXIT_EXTRA);
      }

      if (_extras_.containsKey(PhoneContactsActivity_.DEVICE_ID_EXTRA)) {
        // A value under this key that is not a Long makes the cast throw ClassCastException.
        deviceId = (java.lang.Long) _extras_.getSerializable(DEVICE_ID_EXTRA);
      }

    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews view) {
    // A view missing from the current layout leaves its field null.
    toolbar = (Toolbar) view.internalFindViewById(R.id.toolbar);
    contactsList = (ListView) view.internalFindViewById(R.id.contactsList);
    emptyView = (TextView) view.internalFindViewById(R.id.empty);
    searchView = (SearchView) view.internalFindViewById(R.id.searchView);
    // Runs only after all four fields are set, because the parent's setupToolbar uses
    // contactsList, searchView and emptyView.
    setupToolbar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier makes annotationInjector current and returns the one it replaced, so the
    // registration in injectAnnotations lands on this instance's notifier. Restoring the old one
    // afterwards leaves the shared notifier as it was.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(annotationInjector);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
    // Set after super.onCreate, so the parent has created the adapter before this call triggers
    // onViewChanged and setupToolbar.
    setContentView(2131492947);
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
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies after the content is set, so any way of setting content rebinds the
    // views and reruns setupToolbar.
    annotationInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    annotationInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    annotationInjector.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    loadExtras();
  }

  /**
   * Builds intents aimed at this subclass; ProfileActivity starts it with get() and request code
   * 60.
   */
  public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<IntentBuilder> {
    public IntentBuilder(Context context) {
      super(context, PhoneContactsActivity_.class);
    }

    public IntentBuilder(Fragment supportFragment) {
      super(supportFragment.getActivity(), PhoneContactsActivity_.class);
    }
  }
}
