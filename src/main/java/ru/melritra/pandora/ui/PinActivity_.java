package ru.melritra.pandora.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nightonke.lockview.LockView;

import unnamed.BaseIntentBuilder;
import unnamed.Bindable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/**
 * Binds the fingerprint icon and lock view, then calls setupLockView. No extras are read.
 */
public final class PinActivity_ extends PinActivity
        implements ViewFinder, Bindable {

  private final InjectionHelper annotationInjector = new InjectionHelper();

  public static PinActivity_.IntentBuilder builder(Context context) {
    return new PinActivity_.IntentBuilder(context);
  }

  private void injectAnnotations(Bundle savedInstanceState) {
    InjectionHelper.registerListener((Bindable) this);
  }

  @Override
  public <T extends View> T findView(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(ViewFinder view) {
    fingerprintIcon = (ImageView) view.findView(2131296640);
    lockView = (LockView) view.findView(2131296391);
    // Both views must be set before this call uses them.
    setupLockView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This helper is the notifier only around injectAnnotations and super.onCreate. The previous
    // one is restored afterwards.
    InjectionHelper previousInjector = InjectionHelper.replaceNotifier(annotationInjector);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    InjectionHelper.replaceNotifier(previousInjector);
    // Called last because onViewChanged leads to setupLockView, which needs appSettings from
    // super.onCreate.
    setContentView(2131492948);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    annotationInjector.notifyViewChanged((ViewFinder) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    annotationInjector.notifyViewChanged((ViewFinder) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    annotationInjector.notifyViewChanged((ViewFinder) this);
  }

  public static class IntentBuilder extends BaseIntentBuilder<IntentBuilder> {
    public IntentBuilder(Context context) {
      super(context, PinActivity_.class);
    }

    public IntentBuilder(Fragment supportFragment) {
      super(supportFragment.getActivity(), PinActivity_.class);
    }
  }
}
