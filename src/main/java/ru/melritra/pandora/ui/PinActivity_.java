/*
 * Binds PinActivity's views and sets its layout. onCreate installs its own view-change notifier,
 * registers the activity, runs the parent onCreate, restores the previous notifier and then sets
 * the layout. Each setContentView overload notifies the injector, whose onViewChanged finds the
 * fingerprint icon and lock view and calls setupLockView. Because the layout is set after
 * super.onCreate, appSettings is already read when setupLockView uses it.
 */
package ru.melritra.pandora.ui;

import ru.melritra.pandora.R;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nightonke.lockview.LockView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PinActivity_ extends PinActivity
        implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier annotationInjector = new OnViewChangedNotifier();

  public static PinActivity_.IntentBuilder intent(Context context) {
    return new PinActivity_.IntentBuilder(context);
  }

  private void injectAnnotations(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews view) {
    fingerprintIcon = (ImageView) view.internalFindViewById(R.id.fingerprintIcon);
    lockView = (LockView) view.internalFindViewById(R.id.lockView);
    // Runs after both fields are set, since setupLockView configures lockView and fingerprintIcon
    // directly.
    setupLockView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration happens while annotationInjector is current, so it lands on this instance's
    // notifier; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(annotationInjector);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
    setContentView(2131492948);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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

  /**
   * Builds intents aimed at this subclass, which is the one that binds the views.
   */
  public static class IntentBuilder extends org.androidannotations.api.builder.IntentBuilder<IntentBuilder> {
    public IntentBuilder(Context context) {
      super(context, PinActivity_.class);
    }

    public IntentBuilder(Fragment supportFragment) {
      super(supportFragment.getActivity(), PinActivity_.class);
    }
  }
}
