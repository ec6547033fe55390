/*
 * Assigns ready-made interactors to RegisterActivity fields through static setters that need no
 * injector instance, so the caller chooses both the value and the moment. The constructor receives
 * five providers and stores none of them, so creating an injector has no effect on any activity.
 */
package ru.melritra.pandora.ui.register;

import unnamed.DeviceInteractor;
import unnamed.GetTokenInteractor;
import unnamed.MembersInjector;
import unnamed.RegisterInteractor;
import unnamed.SessionManager;
import com.google.gson.Gson;
import javax.inject.Provider;

public final class RegisterActivityInjector implements MembersInjector<RegisterActivity> {

    public RegisterActivityInjector(Provider<DeviceInteractor> deviceInteractorProvider, Provider<SessionManager> sessionManagerProvider, Provider<Gson> settingsProvider, Provider<GetTokenInteractor> getTokenInteractorProvider, Provider<RegisterInteractor> registerInteractorProvider) {

    }

    /**
     * Writes the field exactly as given, null included, and replaces any earlier value.
     */
    public static void injectRegisterInteractor(RegisterActivity instance, RegisterInteractor injectedValue) {
        instance.registerInteractor = injectedValue;
    }

    public static void injectTokenInteractor(RegisterActivity instance, GetTokenInteractor injectedValue) {
        instance.tokenInteractor = injectedValue;
    }

}
