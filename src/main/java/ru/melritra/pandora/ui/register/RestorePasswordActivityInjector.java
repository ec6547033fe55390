/*
 * Sets RestorePasswordActivity's passwordInteractor from a caller-supplied BaseResultRequest
 * through one static setter. The four constructor providers are not kept, so all wiring goes
 * through that setter.
 */
package ru.melritra.pandora.ui.register;

import unnamed.BaseResultRequest;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import unnamed.SessionManager;
import com.google.gson.Gson;
import javax.inject.Provider;

public final class RestorePasswordActivityInjector implements MembersInjector<RestorePasswordActivity> {

    public RestorePasswordActivityInjector(Provider<DeviceInteractor> deviceInteractorProvider, Provider<SessionManager> sessionManagerProvider, Provider<Gson> settingsProvider, Provider<BaseResultRequest> passwordInteractorProvider) {

    }

    /**
     * No check is made, so a null value is stored as is.
     */
    public static void injectPasswordInteractor(RestorePasswordActivity instance, BaseResultRequest injectedValue) {
        instance.passwordInteractor = injectedValue;
    }

}
