package ru.melritra.pandora.ui.register;

import unnamed.BaseResultRequest;
import unnamed.DeviceInteractor;
import unnamed.Injector;
import unnamed.SessionManager;
import unnamed.Settings;
import unnamed.h90;

/**
 * The constructor ignores its providers. Injection happens only through the static method below.
 */
public final class RestorePasswordActivityInjector implements Injector<RestorePasswordActivity> {

    public RestorePasswordActivityInjector(h90<DeviceInteractor> deviceInteractorProvider, h90<SessionManager> sessionManagerProvider, h90<Settings> settingsProvider, h90<BaseResultRequest> passwordInteractorProvider) {

    }

    /**
     * Writes the field directly, so a null instance throws NullPointerException.
     */
    public static void injectPasswordInteractor(RestorePasswordActivity instance, BaseResultRequest injectedValue) {
        instance.passwordInteractor = injectedValue;
    }

}
