/*
 * Subclass of ProfileActivity that binds its views, copies launch extras into fields and relays
 * bus events to the parent. onCreate makes this instance's notifier current, registers as a
 * view-change listener, reads extras, runs the parent's onCreate and then sets the layout. Each
 * setContentView override notifies, so onViewChanged looks up the toolbar, text fields and lists,
 * wires the addEmail and addPhone views to addNameItem and addPhoneItem, and finally calls
 * setupToolbar. Activity results with request code 60 go to onPhoneContactPicked.
 */
package ru.melritra.pandora.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.views.NotScrollableListView;
import ru.melritra.pandora.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.builder.IntentBuilder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.HasViews;

public final class ProfileActivity_ extends ProfileActivity
    implements HasViews, OnViewChangedListener {

  /**
   * injectExtras_ copies each of these only when its key is present, so a missing key keeps the
   * field's current value.
   */
  public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
  public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";

  /**
   * Collects the listeners registered during onCreate; the setContentView overrides notify it once
   * the layout is attached.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  /**
   * Returns a builder whose intents target ProfileActivity_, so the view binding and extras
   * handling here take effect.
   */
  public static ProfileActivityBuilder intent(Context context) {
    return new ProfileActivityBuilder(context);
  }


  /**
   * Unchecked cast: asking for the wrong view type fails with ClassCastException at the caller's
   * assignment.
   */
  @Override
  public <T extends View> T internalFindViewById( int viewId ) {
    return (T) this.findViewById( viewId );
  }

  /**
   * A layout without one of these ids leaves that field null; the two click targets are
   * null-checked before listeners go on. setupToolbar runs last so it sees every bound field.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    this.toolbar = ((Toolbar)hasViews.internalFindViewById( R.id.toolbar) );
    this.firstNameField = ((EditText)hasViews.internalFindViewById( R.id.firstName) );
    this.lastNameField = ((EditText)hasViews.internalFindViewById( R.id.passwordInput) );
    this.secondaryEmailField = ((EditText)hasViews.internalFindViewById( R.id.secondaryEmail) );
    this.secondaryPhoneField = ((EditText)hasViews.internalFindViewById( R.id.secondaryPhone) );
    this.addressField = ((EditText)hasViews.internalFindViewById( R.id.address) );
    this.nameList = ((NotScrollableListView)hasViews.internalFindViewById( R.id.emails) );
    this.phoneList = ((NotScrollableListView)hasViews.internalFindViewById( R.id.phones) );
    this.otherList = ((NotScrollableListView)hasViews.internalFindViewById( R.id.list) );
    View view_2131296322 = hasViews.internalFindViewById( R.id.addEmail);
    View view_2131296323 = hasViews.internalFindViewById( R.id.addPhone);
    if (view_2131296322 != null) {
      // When view is clicked
      view_2131296322.setOnClickListener( new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ProfileActivity_.this.addNameItem();
        }
      }
      );
    }
    if (view_2131296323 != null) {
      // When view is clicked
      view_2131296323.setOnClickListener( new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ProfileActivity_.this.addPhoneItem();
        }
      }
      );
    }
    this.setupToolbar();
  }

  @Override
  public void onActivityResult( int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only request code 60 is forwarded, after the parent has handled the result; resultCode and
    // data pass through unchanged.
    if ( requestCode == 60) {
      this.onPhoneContactPicked(resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Make this activity's helper current while the superclass is created, then restore the previous one
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    // Extras are read before super.onCreate so the superclass sees selectedMenuItem, needExit and
    // deviceId already set.
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restoring the previous notifier means registrations made later no longer land in this
    // activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousInjector);
    // Goes through the override below, which triggers onViewChanged and setupToolbar.
    this.setContentView(2131492949);
  }

  private void initialize(Bundle savedInstanceState) {
    // Registers with the notifier made current in onCreate, which is how notifyViewChanged reaches
    // onViewChanged.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.injectExtras_();
  }

  private void injectExtras_() {
    // With no extras at all the bundle is null and all three fields keep their values.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(ProfileActivity_.SELECTED_MENU_EXTRA)) {
        selectedMenuItem  = (( int ) extras_.getInt(ProfileActivity_.SELECTED_MENU_EXTRA ));
      }
      if (extras_.containsKey(ProfileActivity_.NEED_EXIT_EXTRA)) {
        needExit  = (( boolean ) extras_.getBoolean(ProfileActivity_.NEED_EXIT_EXTRA ));
      }
      if (extras_.containsKey(ProfileActivity_.DEVICE_ID_EXTRA)) {
        // Read as a Serializable and cast, so the extra must have been stored as a Long.
        deviceId  = (( Long ) extras_.getSerializable(ProfileActivity_.DEVICE_ID_EXTRA ));
      }
    }
  }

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
   * Every setContentView variant notifies after the layout is attached, so each call reruns
   * binding and setupToolbar.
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

  /**
   * Re-reads extras from the replacement intent; keys it lacks keep their old values.
   */
  @Override
  public void setIntent( Intent newIntent) {
    super.setIntent(newIntent);
    this.injectExtras_();
  }

  /**
   * The Fragment constructor uses the fragment's activity as the context.
   */
  public static class ProfileActivityBuilder
      extends IntentBuilder<ProfileActivity_.ProfileActivityBuilder> {

    public ProfileActivityBuilder(Context context) {
      super(context, ru.melritra.pandora.ui.ProfileActivity_.class);
    }

    public ProfileActivityBuilder(Fragment supportFragment) {
      super(supportFragment.getActivity(), ru.melritra.pandora.ui.ProfileActivity_.class);
    }

  }

}
