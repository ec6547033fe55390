/*
 * Injects a VIP activity's two interactors through direct field writes. The field names on the
 * activity differ from the parameter names, so each setter's target must be read from its body.
 */
package ru.melritra.pandora.ui.pandoraservices;

import unnamed.BuyBundleInteractor;
import unnamed.BundleStatusInteractor;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.SessionManager;
import com.google.gson.Gson;

public final class PandoraVipActivityInjector implements MembersInjector<PandoraVipActivity> {
  public PandoraVipActivityInjector(Provider<DeviceInteractor> deviceInteractorProvider, Provider<SessionManager> sessionManagerProvider, Provider<Gson> settingsProvider, Provider<BuyBundleInteractor> buyInteractorProvider, Provider<BundleStatusInteractor> statusInteractorProvider) {
  }

  /**
   * The purchase interactor is stored in the activity's bundleInteractor field.
   */
  public static void injectBuyInteractor(PandoraVipActivity instance, BuyBundleInteractor buyInteractor) {
    instance.bundleInteractor = buyInteractor;
  }

  /**
   * The bundle status interactor ends up in accountInteractor, not in a field named after the
   * parameter.
   */
  public static void injectStatusInteractor(PandoraVipActivity instance, BundleStatusInteractor statusInteractor) {
    instance.accountInteractor = statusInteractor;
  }
}
