/*
 * Stores a ServiceEventInteractor in DeviceServiceEventDetailActivity's interactor field through
 * the static injectService. The constructor takes four providers but keeps none of them, so that
 * static method is the only way this type hands a value to the activity.
 */
package ru.melritra.pandora.ui.history;

import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.ServiceEventInteractor;
import unnamed.SessionManager;
import com.google.gson.Gson;

public final class DeviceServiceEventDetailActivityInjector implements MembersInjector<DeviceServiceEventDetailActivity> {
  public DeviceServiceEventDetailActivityInjector(Provider<DeviceInteractor> supertype,
      Provider<SessionManager> supertype2, Provider<Gson> supertype3,
      Provider<ServiceEventInteractor> interactor) {
    /* nop */
  }

  public static void injectService(final DeviceServiceEventDetailActivity instance,
      ServiceEventInteractor interactor) {
    instance.interactor = interactor;
  }
}
