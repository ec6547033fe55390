/*
 * Extends the STS photo screen with view binding, intent extras and thread hand-offs built on
 * AndroidAnnotations helpers. onCreate makes its own OnViewChangedNotifier current, registers
 * itself and reads the extras, runs the base onCreate, restores the previous notifier and only
 * then sets the layout. Every setContentView overload notifies that notifier, so onViewChanged
 * looks up the views, attaches the three click listeners and runs setupToolbar after each layout
 * change. saveImages is moved onto BackgroundExecutor and openPassport onto UiThreadExecutor, so
 * compression leaves the main thread while the dialog and navigation return to it.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

/**
 * Binds the views, wires the clicks, reads the intent extras and runs saveImages as a background
 * task. Start it through intent().
 */
public final class PandoraSputnikSTSActivity_ extends PandoraSputnikSTSActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Keys are the same strings the steps screen uses; readExtras copies each into the inherited
   * field only when present.
   */
  public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";

  public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";

  public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

  /**
   * Per-instance notifier; only listeners registered while it was the current notifier receive its
   * calls.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier it displaces, so the registration in init_ lands on
    // this instance's notifier and the old one can be put back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the swap. The setContentView overrides then notify, which calls
    // onViewChanged on the listener registered in init_.
    setContentView(2131492944);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Any later layout replacement rebinds the fields and listeners and reruns setupToolbar.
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
    // Extras are read again for the new intent; keys it lacks leave the earlier values in place.
    readExtras();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readExtras();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null for an id missing from the current layout, which is why onViewChanged checks
    // the click targets.
    return findViewById(id);
  }
  public static Builder intent(Context context) {
    return new Builder(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // setupToolbar, called at the end, uses submitButton without a null check, so the layout has
    // to contain R.id.submit.
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    submitButton = (TextView) hasViews.internalFindViewById(R.id.submit);
    firstPhotoView = (ImageView) hasViews.internalFindViewById(R.id.first_photo);
    secondPhotoView = (ImageView) hasViews.internalFindViewById(R.id.second_photo);
    if (firstPhotoView!=null) {
      firstPhotoView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          pickFirstPhoto();
        }
      });
    }
    if (secondPhotoView!=null) {
      secondPhotoView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          pickSecondPhoto();
        }
      });
    }
    if (submitButton!=null) {
      submitButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          submitPhotos();
        }
      });
    }
    // Runs after all four fields are assigned, since it hides submitButton.
    setupToolbar();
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

  @Override
  protected void openPassport() {
    // saveImages calls this from inside its background task. The base call is handed to
    // UiThreadExecutor with zero delay instead of running inline.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // Runs the base method, which hides the dialog and starts the passport screen, on the main
        // thread.
        PandoraSputnikSTSActivity_.super.openPassport();
      }
    }, 0L);
  }

  @Override
  protected void saveImages() {
    // Each call queues a new task with zero delay, so every tap on submit starts its own
    // compression.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          PandoraSputnikSTSActivity_.super.saveImages();
        } catch (Throwable e) {
          // The base method catches Exception itself; anything else it throws, such as an Error,
          // is handed to the default uncaught exception handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  private void readExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        // The device id travels as a Serializable; a value that is not a Long makes this cast
        // throw ClassCastException.
        deviceId = (java.lang.Long) extras_.getSerializable(DEVICE_ID_EXTRA);
      }
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenuItem = extras_.getInt(SELECTED_MENU_EXTRA);
      }
    }
  }

  /**
   * Builds an Intent aimed at this class, as other screens do with intent(this).get().
   */
  public static class Builder extends IntentBuilder<PandoraSputnikSTSActivity_.Builder> {

    public Builder(Context context) {
      super(context, PandoraSputnikSTSActivity_.class);
    }

    public Builder(Fragment fragment) {
      // The fragment's activity serves as the context for the intent.
      super(fragment.getActivity(), PandoraSputnikSTSActivity_.class);
    }
  }

}
