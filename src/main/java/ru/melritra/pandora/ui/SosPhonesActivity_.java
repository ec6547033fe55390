/*
 * Subclass of SosPhonesActivity that binds the toolbar, phone list and empty view, reads launch
 * extras and relays bus events to the parent. onCreate registers with this instance's notifier and
 * reads extras, runs the parent's onCreate, which creates the adapter, and only then sets the
 * layout. The setContentView override notifies, so onViewChanged binds the views and calls the
 * parent's setupToolbar with the adapter already in place. Contact-pick results with request code
 * 60 are forwarded to onPhoneContactResult.
 */
package ru.melritra.pandora.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import org.androidannotations.api.builder.IntentBuilder;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.HasViews;

public final class SosPhonesActivity_ extends SosPhonesActivity
    implements HasViews, OnViewChangedListener {

  /**
   * readExtras copies each of these only when its key is present in the launch intent.
   */
  public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
  public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

  /**
   * Holds the listener registered in onCreate; each setContentView override fires it.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  /**
   * Builds intents that start SosPhonesActivity_ rather than the parent class, so binding and
   * extras handling apply.
   */
  public static SosPhonesActivityBuilder intent(Context context) {
    return new SosPhonesActivityBuilder(context);
  }


  /**
   * Unchecked cast; a type mismatch shows up as ClassCastException at the assignment in
   * onViewChanged.
   */
  @Override
  public <T extends View> T internalFindViewById( int viewId ) {
    return (T) this.findViewById( viewId );
  }

  /**
   * The lookups must precede setupToolbar, which uses listView and emptyView directly; a layout
   * lacking either id leaves that field null.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    this.toolbar = ((Toolbar)hasViews.internalFindViewById( R.id.toolbar) );
    this.listView = ((ListView)hasViews.internalFindViewById( R.id.phones) );
    this.emptyView = ((TextView)hasViews.internalFindViewById( R.id.empty) );
    this.setupToolbar();
  }

  @Override
  public void onActivityResult( int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The parent's handling runs first, then code 60 results go on to onPhoneContactResult with
    // resultCode and data unchanged.
    if ( requestCode == 60) {
      this.onPhoneContactResult(resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Make this activity's helper current while the superclass is created, then restore the previous one
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    // Extras are read before the parent's onCreate, so selectedMenuItem, needExit and deviceId are
    // already set when it runs.
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Puts back whichever notifier was current before, so this activity's notifier stops
    // collecting registrations.
    OnViewChangedNotifier.replaceNotifier(previousInjector);
    // Must follow super.onCreate: it leads to setupToolbar, which adds rows to the adapter the
    // parent created there.
    this.setContentView(2131492958);
  }

  private void initialize(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.readExtras();
  }

  private void readExtras() {
    // A null bundle, meaning no extras, leaves all three fields at their current values.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(SosPhonesActivity_.SELECTED_MENU_EXTRA)) {
        selectedMenuItem  = (( int ) extras_.getInt(SosPhonesActivity_.SELECTED_MENU_EXTRA ));
      }
      if (extras_.containsKey(SosPhonesActivity_.NEED_EXIT_EXTRA)) {
        needExit  = (( boolean ) extras_.getBoolean(SosPhonesActivity_.NEED_EXIT_EXTRA ));
      }
      if (extras_.containsKey(SosPhonesActivity_.DEVICE_ID_EXTRA)) {
        // The value must have been stored as a Long; without the key deviceId is left unchanged.
        deviceId  = (( Long ) extras_.getSerializable(SosPhonesActivity_.DEVICE_ID_EXTRA ));
      }
    }
  }

  /**
   * These handlers pass each bus event unchanged to the parent's method.
   */
  @Override
  @Subscribe
  public void onDeviceServiceCreated(DeviceServiceCreated event) {
    super.onDeviceServiceCreated( event ) ;
  }

  @Override
  @Subscribe
  public void onDeviceServiceDestroyed(DeviceServiceDestroyed event) {
    super.onDeviceServiceDestroyed( event ) ;
  }

  @Override
  @Subscribe
  public void onErrorEvent(ErrorEvent event) {
    super.onErrorEvent( event ) ;
  }

  @Override
  @Subscribe
  public void onErrorTokenEvent(ErrorToken event) {
    super.onErrorTokenEvent( event ) ;
  }

  @Override
  @Subscribe
  public void onNeedTryAgain(NeedTryAgain event) {
    super.onNeedTryAgain( event ) ;
  }

  @Override
  @Subscribe
  public void onSettingsNotSaved(SettingsNotSaved event) {
    super.onSettingsNotSaved( event ) ;
  }

  @Override
  @Subscribe
  public void onSettingsSaved(SettingsSaved event) {
    super.onSettingsSaved( event ) ;
  }

  /**
   * Notifies after the layout is attached; each call reruns setupToolbar, which appends the stored
   * phones to the adapter again.
   */
  @Override
  public void setContentView( int layoutResID) {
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
  public void setIntent( Intent newIntent) {
    // Re-reads extras from the replacement intent; keys it lacks keep their prior values.
    super.setIntent(newIntent);
    this.readExtras();
  }

  /**
   * The Fragment constructor takes the fragment's activity as context.
   */
  public static class SosPhonesActivityBuilder
      extends IntentBuilder<ru.melritra.pandora.ui.SosPhonesActivity_.SosPhonesActivityBuilder> {

    public SosPhonesActivityBuilder(Context context) {
      super(context, ru.melritra.pandora.ui.SosPhonesActivity_.class);
    }

    public SosPhonesActivityBuilder(Fragment supportFragment) {
      super(supportFragment.getActivity(), ru.melritra.pandora.ui.SosPhonesActivity_.class);
    }

  }

}
