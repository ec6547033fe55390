/*
 * Sets three fields of a ProfileActivity from arguments passed to static methods; the
 * constructor's six providers are not kept. Field names and argument types differ:
 * removeInteractor receives a ServiceHelper and saveInteractor a CallbackHelper, while
 * loadInteractor receives a LoadInteractor.
 */
package ru.melritra.pandora.ui;

import unnamed.CallbackHelper;
import unnamed.DeviceInteractor;
import unnamed.LoadInteractor;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.ServiceHelper;
import com.google.gson.Gson;
import unnamed.SessionManager;

public final class ProfileActivityMembersInjector implements MembersInjector<ProfileActivity> {
  public ProfileActivityMembersInjector(
      Provider<DeviceInteractor> deviceInteractorProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Gson> settingsProvider,
      Provider<ServiceHelper> serviceHelperProvider,
      Provider<LoadInteractor> loadInteractorProvider,
      Provider<CallbackHelper> callbackHelperProvider) {
  }

  /**
   * Each of these calls replaces the field's previous value.
   */
  public static void injectRemoveInteractor(ProfileActivity instance, ServiceHelper removeInteractor) {
    instance.removeInteractor = removeInteractor;
  }

  public static void injectLoadInteractor(ProfileActivity instance, LoadInteractor loadInteractor) {
    instance.loadInteractor = loadInteractor;
  }

  public static void injectSaveInteractor(ProfileActivity instance, CallbackHelper saveInteractor) {
    instance.saveInteractor = saveInteractor;
  }
}
