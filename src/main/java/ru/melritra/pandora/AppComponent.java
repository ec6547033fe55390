package ru.melritra.pandora;

import com.google.gson.Gson;

import unnamed.SessionManager;

/**
 * Holds the objects that the application creates once and injects them into screens and
 * services: the base fields directly, the rest through each class's members injector.
 */
public class AppComponent {

    private final SessionManager sessionManager;
    private final Gson settings = new Gson();

    AppComponent(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void inject(BaseActivity activity) {
        activity.sessionManager = sessionManager;
        activity.settings = settings;
    }

}
