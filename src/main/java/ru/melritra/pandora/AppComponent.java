package ru.melritra.pandora;

import com.google.gson.Gson;

import ru.melritra.pandora.ui.LoginActivity;
import ru.melritra.pandora.ui.LoginActivityMembersInjector;
import ru.melritra.pandora.ui.register.RegisterActivity;
import ru.melritra.pandora.ui.register.RegisterActivityInjector;
import ru.melritra.pandora.ui.register.RestorePasswordActivity;
import ru.melritra.pandora.ui.register.RestorePasswordActivityInjector;

import unnamed.BaseResultRequest;
import unnamed.GetTokenInteractor;
import unnamed.LoadInteractor;
import unnamed.LoginInteractor;
import unnamed.RegisterInteractor;
import unnamed.SessionManager;

/**
 * Holds the objects that the application creates once and injects them into screens and
 * services: the base fields directly, the rest through each class's members injector.
 */
public class AppComponent {

    private final SessionManager sessionManager;
    private final Gson jsonParser = new Gson();

    AppComponent(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void inject(BaseActivity activity) {
        activity.sessionManager = sessionManager;
        activity.jsonParser = jsonParser;
    }

    public void inject(LoginActivity activity) {
        LoginActivityMembersInjector.injectLoginInteractor(activity, new LoginInteractor());
        LoginActivityMembersInjector.injectLoadInteractor(activity, new LoadInteractor());
        LoginActivityMembersInjector.injectGetTokenInteractor(activity, new GetTokenInteractor());
    }

    public void inject(RegisterActivity activity) {
        RegisterActivityInjector.injectTokenInteractor(activity, new GetTokenInteractor());
        RegisterActivityInjector.injectRegisterInteractor(activity, new RegisterInteractor());
    }

    public void inject(RestorePasswordActivity activity) {
        RestorePasswordActivityInjector.injectPasswordInteractor(activity, new BaseResultRequest(activity));
    }
}
