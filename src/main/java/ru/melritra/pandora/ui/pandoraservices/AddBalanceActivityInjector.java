package ru.melritra.pandora.ui.pandoraservices;

import unnamed.BalanceInteractor;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import unnamed.Provider;
import unnamed.SessionManager;
import unnamed.Settings;

/**
 * The constructor ignores its providers. Injection is done only by the static method, which stores
 * the BalanceInteractor in balancePresenter.
 */
public final class AddBalanceActivityInjector implements MembersInjector<AddBalanceActivity> {
  public AddBalanceActivityInjector(Provider<DeviceInteractor> deviceInteractorProvider, Provider<SessionManager> sessionManagerProvider, Provider<Settings> settingsProvider, Provider<BalanceInteractor> balancePresenterProvider) {
  }

  public static void injectDependency(AddBalanceActivity instance, BalanceInteractor balancePresenter) {
    instance.balancePresenter = balancePresenter;
  }
}
