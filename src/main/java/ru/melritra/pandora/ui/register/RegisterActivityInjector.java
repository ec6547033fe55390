package ru.melritra.pandora.ui.register;

import unnamed.DeviceInteractor;
import unnamed.GetTokenInteractor;
import unnamed.Injector;
import unnamed.RegisterInteractor;
import unnamed.SessionManager;
import unnamed.Settings;
import unnamed.h90;

/**
 * The constructor keeps none of its providers. Fields are assigned only through the static
 * methods.
 */
public final class RegisterActivityInjector implements Injector<RegisterActivity> {

    public RegisterActivityInjector(h90<DeviceInteractor> deviceInteractorProvider, h90<SessionManager> sessionManagerProvider, h90<Settings> settingsProvider, h90<GetTokenInteractor> getTokenInteractorProvider, h90<RegisterInteractor> registerInteractorProvider) {

    }

    /**
     * Writes the field directly, so a null instance throws NullPointerException.
     */
    public static void injectRegisterInteractor(RegisterActivity instance, RegisterInteractor injectedValue) {
        instance.registerInteractor = injectedValue;
    }

    public static void injectTokenInteractor(RegisterActivity instance, GetTokenInteractor injectedValue) {
        instance.tokenInteractor = injectedValue;
    }

}
