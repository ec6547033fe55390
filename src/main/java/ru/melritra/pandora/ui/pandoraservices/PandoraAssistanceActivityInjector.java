/*
 * Supplies an assistance activity with a bundle purchase interactor and a bundle status
 * interactor. Each goes in through its own static setter, and each setter is a plain field write,
 * so the two calls are independent and can run in either order.
 */
package ru.melritra.pandora.ui.pandoraservices;

import unnamed.BuyBundleInteractor;
import unnamed.BundleStatusInteractor;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.SessionManager;
import com.google.gson.Gson;

public final class PandoraAssistanceActivityInjector implements MembersInjector<PandoraAssistanceActivity> {
  public PandoraAssistanceActivityInjector(Provider<DeviceInteractor> deviceInteractorProvider, Provider<SessionManager> sessionManagerProvider, Provider<Gson> settingsProvider, Provider<BuyBundleInteractor> buyInteractorProvider, Provider<BundleStatusInteractor> statusInteractorProvider) {
  }

  /**
   * Stores the purchase interactor in buyInteractor. That field must be visible within this
   * package, and any earlier value is overwritten.
   */
  public static void injectBuyInteractor(PandoraAssistanceActivity instance, BuyBundleInteractor buyInteractor) {
    instance.buyInteractor = buyInteractor;
  }

  /**
   * Stores the status interactor in statusInteractor the same way. No other field is touched.
   */
  public static void injectStatusInteractor(PandoraAssistanceActivity instance, BundleStatusInteractor statusInteractor) {
    instance.statusInteractor = statusInteractor;
  }
}
