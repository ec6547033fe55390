/*
 * Extends the steps screen with view binding and intent extras in the same pattern as the STS
 * subclass, with no thread hand-offs. onCreate makes its own OnViewChangedNotifier current while
 * it registers itself, reads the extras and runs the base onCreate, then restores the previous
 * notifier and sets the layout. Each setContentView overload notifies that notifier, so
 * onViewChanged finds the toolbar and the start view and links the start click to
 * openCompareTariff.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

@SuppressLint("MissingPermission")
public final class PandoraSputnikStepsActivity_ extends PandoraSputnikStepsActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Same key strings as the STS subclass, so a caller can set these extras the same way for either
   * screen.
   */
  public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

  public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

  public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

  /**
   * Receives the registration made in init_ while it is the current notifier.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ registers this activity with the notifier made current on the line above, then copies
    // the extras before the base onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout calls onViewChanged through the notifier registered in init_.
    setContentView(2131492943);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // A later layout replacement looks up the toolbar and start view again and attaches a fresh
    // listener.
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
    // New intents are read the same way; keys they lack keep the earlier values.
    readExtras();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readExtras();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }
  public static Builder intent(Context context) {
    return new Builder(context);
  }

  /**
   * Unlike the STS step, this onViewChanged does not call setupToolbar.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    // Looked up by a numeric resource id rather than through R.id; null if the layout lacks that
    // view.
    toolbar = (Toolbar) hasViews.internalFindViewById(2131297080);
    View view_start = hasViews.internalFindViewById(R.id.start);
    // Without a start view the screen offers no way forward.
    if (view_start != null) {
      view_start.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Each tap starts a new comparison screen; this one is not finished.
          openCompareTariff();
        }
      });
    }
  }

  @Override
  @Subscribe
  public void onDeviceServiceCreated(final DeviceServiceCreated deviceServiceCreated) {
    super.onDeviceServiceCreated(deviceServiceCreated);
  }

  @Override
  @Subscribe
  public void onDeviceServiceDestroyed(final DeviceServiceDestroyed deviceServiceDestroyed) {
    super.onDeviceServiceDestroyed(deviceServiceDestroyed);
  }

  @Override
  @Subscribe
  public void onErrorEvent(final ErrorEvent errorEvent) {
    super.onErrorEvent(errorEvent);
  }

  @Override
  @Subscribe
  public void onErrorTokenEvent(final ErrorToken errorTokenEvent) {
    super.onErrorTokenEvent(errorTokenEvent);
  }

  @Override
  @Subscribe
  public void onNeedTryAgain(final NeedTryAgain needTryAgainEvent) {
    super.onNeedTryAgain(needTryAgainEvent);
  }

  @Override
  @Subscribe
  public void onSettingsNotSaved(final SettingsNotSaved settingsNotSavedEvent) {
    super.onSettingsNotSaved(settingsNotSavedEvent);
  }

  @Override
  @Subscribe
  public void onSettingsSaved(final SettingsSaved settingsSavedEvent) {
    super.onSettingsSaved(settingsSavedEvent);
  }

  private void readExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // Each field changes only when its key is present, so an intent without extras leaves the
      // field with whatever value it had.
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        // The cast throws ClassCastException if the stored value is not a Long.
        deviceId = (java.lang.Long) extras_.getSerializable(DEVICE_ID_EXTRA);
      }
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenuItem = extras_.getInt(SELECTED_MENU_EXTRA);
      }
    }
  }

  /**
   * Used as PandoraSputnikStepsActivity_.intent(context).get() to get an Intent for this screen.
   */
  public static class Builder extends IntentBuilder<PandoraSputnikStepsActivity_.Builder> {

    public Builder(Context context) {
      super(context, PandoraSputnikStepsActivity_.class);
    }

    public Builder(Fragment fragment) {
      super(fragment.getActivity(), PandoraSputnikStepsActivity_.class);
    }
  }

}
