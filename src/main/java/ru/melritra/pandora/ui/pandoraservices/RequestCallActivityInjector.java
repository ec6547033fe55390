package ru.melritra.pandora.ui.pandoraservices;

import unnamed.CallInteractor;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import unnamed.Provider;
import unnamed.SessionManager;
import unnamed.Settings;

/**
 * The constructor ignores its providers. Only injectDependency sets callInteractor.
 */
public final class RequestCallActivityInjector implements MembersInjector<RequestCallActivity> {
  public RequestCallActivityInjector(Provider<DeviceInteractor> deviceInteractorProvider, Provider<SessionManager> sessionManagerProvider, Provider<Settings> settingsProvider, Provider<CallInteractor> callInteractorProvider) {
  }

  public static void injectDependency(RequestCallActivity instance, CallInteractor callInteractor) {
    instance.callInteractor = callInteractor;
  }
}
