/*
 * Gives an add-balance activity its balance interactor from the dependency graph.
 */
package ru.melritra.pandora.ui.pandoraservices;

import unnamed.BalanceInteractor;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.SessionManager;
import com.google.gson.Gson;

public final class AddBalanceActivityInjector implements MembersInjector<AddBalanceActivity> {
  public AddBalanceActivityInjector(Provider<DeviceInteractor> deviceInteractorProvider, Provider<SessionManager> sessionManagerProvider, Provider<Gson> settingsProvider, Provider<BalanceInteractor> balancePresenterProvider) {
  }

  /**
   * Writes the interactor straight into the activity's balancePresenter field, so that field must
   * be reachable from this package. Any earlier value is replaced.
   */
  public static void injectDependency(AddBalanceActivity instance, BalanceInteractor balancePresenter) {
    instance.balancePresenter = balancePresenter;
  }
}
