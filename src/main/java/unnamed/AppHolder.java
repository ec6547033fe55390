package unnamed;

import ru.melritra.pandora.PandoraApplication;

/**
 * Static access to the application's device store and session for code that gets nothing injected.
 */
public final class AppHolder {

    private AppHolder() {
    }

    public static DeviceStore store() {
        return PandoraApplication.getSessionManager().getDeviceStore();
    }

    public static Preferences session() {
        return PandoraApplication.getSessionManager().getPreferences();
    }
}
