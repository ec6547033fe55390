/*
 * Sets the two interactor fields of a Nav08CompareTariffActivity through static methods that write
 * straight onto the given instance, so injection happens by calling these methods with an already
 * created activity.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import com.google.gson.Gson;

import javax.inject.Provider;

import unnamed.BundleStatusInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import unnamed.SessionManager;

public final class Nav08CompareTariffActivityMembersInjector implements MembersInjector<Nav08CompareTariffActivity> {
  public Nav08CompareTariffActivityMembersInjector(
      Provider<DeviceInteractor> deviceInteractorProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Gson> settingsProvider,
      Provider<BuyBundleInteractor> buyInteractorProvider,
      Provider<BundleStatusInteractor> settingsInteractorProvider) {
  }

  /**
   * Assigns the field directly, with no null check: passing null clears whatever interactor the
   * activity held before.
   */
  public static void injectSettingsInteractor(
      Nav08CompareTariffActivity instance, BundleStatusInteractor settingsInteractor) {
    instance.settingsInteractor = settingsInteractor;
  }

  /**
   * Works like injectSettingsInteractor, for the purchase interactor; the two calls are
   * independent and may run in either order.
   */
  public static void injectBuyInteractor(
      Nav08CompareTariffActivity instance, BuyBundleInteractor buyInteractor) {
    instance.buyInteractor = buyInteractor;
  }
}
