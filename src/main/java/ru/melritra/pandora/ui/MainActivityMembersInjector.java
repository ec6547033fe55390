/*
 * Assigns a MainActivity's service helper, callback helper and update checker through static
 * methods, each writing one field of the given instance. The constructor takes six providers and
 * stores none of them, so an instance of this class carries no state.
 */
package ru.melritra.pandora.ui;

import unnamed.CallbackHelper;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.ServiceHelper;
import com.google.gson.Gson;
import unnamed.SessionManager;
import unnamed.UpdateChecker;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  public MainActivityMembersInjector(
      Provider<DeviceInteractor> deviceInteractorProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Gson> settingsProvider,
      Provider<UpdateChecker> updateCheckerProvider,
      Provider<ServiceHelper> serviceHelperProvider,
      Provider<CallbackHelper> callbackHelperProvider) {
  }

  public static void injectServiceHelper(MainActivity instance, ServiceHelper serviceHelper) {
    instance.serviceHelper = serviceHelper;
  }

  public static void injectCallbackHelper(MainActivity instance, CallbackHelper callbackHelper) {
    instance.callbackHelper = callbackHelper;
  }

  /**
   * The update checker is stored in the field named loadTask, not in a field named after its type.
   */
  public static void injectLoadTask(MainActivity instance, UpdateChecker updateChecker) {
    instance.loadTask = updateChecker;
  }
}
