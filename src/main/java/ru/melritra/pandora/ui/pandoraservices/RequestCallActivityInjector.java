/*
 * Gives a call-request activity its call interactor by assigning it directly to the activity's
 * callInteractor field. That field must be visible from this package, and a repeated call
 * overwrites it.
 */
package ru.melritra.pandora.ui.pandoraservices;

import unnamed.CallInteractor;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.SessionManager;
import com.google.gson.Gson;

public final class RequestCallActivityInjector implements MembersInjector<RequestCallActivity> {
  public RequestCallActivityInjector(Provider<DeviceInteractor> deviceInteractorProvider, Provider<SessionManager> sessionManagerProvider, Provider<Gson> settingsProvider, Provider<CallInteractor> callInteractorProvider) {
  }

  public static void injectDependency(RequestCallActivity instance, CallInteractor callInteractor) {
    instance.callInteractor = callInteractor;
  }
}
