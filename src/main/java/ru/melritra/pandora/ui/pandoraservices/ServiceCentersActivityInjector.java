/*
 * Gives the service centers map activity its center loader: injectDependency assigns the loader
 * directly to the activity's centerLoader field. That field must be visible within this package,
 * and a repeated call overwrites it.
 */
package ru.melritra.pandora.ui.pandoraservices;

import unnamed.CenterLoader;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.SessionManager;
import com.google.gson.Gson;

public final class ServiceCentersActivityInjector implements MembersInjector<ServiceCentersActivity> {
  public ServiceCentersActivityInjector(Provider<DeviceInteractor> deviceInteractorProvider, Provider<SessionManager> sessionManagerProvider, Provider<Gson> settingsProvider, Provider<CenterLoader> centerLoaderProvider) {
  }

  public static void injectDependency(ServiceCentersActivity instance, CenterLoader centerLoader) {
    instance.centerLoader = centerLoader;
  }
}
