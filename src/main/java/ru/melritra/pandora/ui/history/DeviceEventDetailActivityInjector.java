/*
 * Stores an AddressResolver in DeviceEventDetailActivity's mapController field through the static
 * injectInteractor. The constructor takes four providers but keeps none of them, so that static
 * method is the only way this type hands a value to the activity.
 */
package ru.melritra.pandora.ui.history;

import unnamed.AddressResolver;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.SessionManager;
import com.google.gson.Gson;

public final class DeviceEventDetailActivityInjector implements MembersInjector<DeviceEventDetailActivity> {
  public DeviceEventDetailActivityInjector(Provider<DeviceInteractor> supertype,
      Provider<SessionManager> supertype2, Provider<Gson> supertype3,
      Provider<AddressResolver> interactor) {
    /* nop */
  }

  public static void injectInteractor(final DeviceEventDetailActivity instance,
      AddressResolver interactor) {
    instance.mapController = interactor;
  }
}
