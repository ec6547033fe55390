/*
 * Subclass of WebActivity that binds the toolbar and WebView, reads the page address and title
 * from launch extras, and relays bus events to the parent. onCreate registers with this instance's
 * notifier and reads extras before the parent's onCreate, then sets the layout. The setContentView
 * override notifies, onViewChanged binds both views and calls setupToolbar, which loads the page.
 * Intents come from the nested builder, started from a Context or a Fragment.
 */
package ru.melritra.pandora.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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

public final class WebActivity_ extends WebActivity
    implements HasViews, OnViewChangedListener {

  public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
  public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
  /**
   * URI_EXTRA fills url and TITLE_EXTRA fills title; without URI_EXTRA, url keeps its prior value,
   * which is null on a fresh instance.
   */
  public static final String URI_EXTRA = "ru.melritra.pandorattc.URI_EXTRA";
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
  public static final String TITLE_EXTRA = "ru.melritra.pandorattc.TITLE_EXTRA";

  /**
   * Collects the listener registered in onCreate; the setContentView overrides notify it after the
   * layout is attached.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  public static WebActivityBuilder intent(Context context) {
    return new WebActivityBuilder(context);
  }


  /**
   * Uses the fragment's activity as context, so the fragment has to be attached when this is
   * called.
   */
  public static WebActivityBuilder intent(Fragment supportFragment) {
    return new WebActivityBuilder(supportFragment);
  }


  /**
   * Unchecked cast; requesting the wrong type throws ClassCastException at the caller's
   * assignment.
   */
  @Override
  public <T extends View> T internalFindViewById( int viewId ) {
    return (T) this.findViewById( viewId );
  }

  /**
   * webView must be bound before setupToolbar, which calls methods on it straight away; a layout
   * without R.id.webView leaves it null.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    this.toolbar = ((Toolbar)hasViews.internalFindViewById( R.id.toolbar) );
    this.webView = ((WebView)hasViews.internalFindViewById( R.id.webView) );
    this.setupToolbar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Make this activity's helper current while the superclass is created, then restore the previous one
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    // Reading extras before the parent's onCreate gives url and title their values before any view
    // work starts.
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Puts back the notifier that was current before, so later registrations stop reaching this
    // activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousInjector);
    // Triggers onViewChanged through the override, which in turn loads url.
    this.setContentView(2131492964);
  }

  private void initialize(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.readExtras();
  }

  private void readExtras() {
    // A null bundle leaves all five fields unchanged.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(WebActivity_.SELECTED_MENU_EXTRA)) {
        selectedMenuItem  = (( int ) extras_.getInt(WebActivity_.SELECTED_MENU_EXTRA ));
      }
      if (extras_.containsKey(WebActivity_.NEED_EXIT_EXTRA)) {
        needExit  = (( boolean ) extras_.getBoolean(WebActivity_.NEED_EXIT_EXTRA ));
      }
      if (extras_.containsKey(WebActivity_.DEVICE_ID_EXTRA)) {
        deviceId  = (( Long ) extras_.getSerializable(WebActivity_.DEVICE_ID_EXTRA ));
      }
      if (extras_.containsKey(WebActivity_.URI_EXTRA)) {
        // Bundle.getString yields null if the value under this key is not a String.
        url  = extras_.getString(WebActivity_.URI_EXTRA );
      }
      if (extras_.containsKey(WebActivity_.TITLE_EXTRA)) {
        // setupToolbar applies title only when it is not empty, so an empty TITLE_EXTRA keeps the
        // default title.
        title  = extras_.getString(WebActivity_.TITLE_EXTRA );
      }
    }
  }

  /**
   * Each handler forwards its bus event unchanged to the parent.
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
   * Each variant notifies after attaching the layout, so any later call rebinds the views and
   * loads url again.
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
    // Re-reads all five extras, but nothing reruns setupToolbar here, so a new url is not loaded
    // until the content view is set again.
    super.setIntent(newIntent);
    this.readExtras();
  }

  /**
   * Builder whose intents target WebActivity_; the Fragment constructor uses the fragment's
   * activity as context.
   */
  public static class WebActivityBuilder
      extends IntentBuilder<WebActivity_.WebActivityBuilder> {

    public WebActivityBuilder(Context context) {
      super(context, ru.melritra.pandora.ui.WebActivity_.class);
    }

    public WebActivityBuilder(Fragment supportFragment) {
      super(supportFragment.getActivity(), ru.melritra.pandora.ui.WebActivity_.class);
    }

  }

}
