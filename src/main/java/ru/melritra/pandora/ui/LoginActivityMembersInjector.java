/*
 * Injects three collaborators into a LoginActivity by direct field assignment: the login, load and
 * token-fetching interactors. The constructor accepts six providers but its body is empty, so an
 * instance keeps no state. Callers use the static methods instead, passing the activity and the
 * value to set.
 */
package ru.melritra.pandora.ui;

import unnamed.DeviceInteractor;
import unnamed.GetTokenInteractor;
import unnamed.LoadInteractor;
import unnamed.LoginInteractor;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.SessionManager;
import com.google.gson.Gson;

public final class LoginActivityMembersInjector implements MembersInjector<LoginActivity> {
  public LoginActivityMembersInjector(
      Provider<DeviceInteractor> deviceInteractorProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Gson> settingsProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<GetTokenInteractor> getTokenInteractorProvider,
      Provider<LoadInteractor> loadInteractorProvider) {
  }

  /**
   * Overwrites whatever the field already held; a null argument leaves the field null.
   */
  public static void injectLoginInteractor(LoginActivity instance, LoginInteractor loginInteractor) {
    instance.loginInteractor = loginInteractor;
  }

  public static void injectLoadInteractor(LoginActivity instance, LoadInteractor loadInteractor) {
    instance.loadInteractor = loadInteractor;
  }

  public static void injectGetTokenInteractor(LoginActivity instance, GetTokenInteractor getTokenInteractor) {
    instance.getTokenInteractor = getTokenInteractor;
  }
}
