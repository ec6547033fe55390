package ru.melritra.pandora.otto.events.pandora;

/**
 * A device's settings were saved; fromApp tells whether this app saved them.
 */
public class SettingsSaved {

    private final long deviceId;
    private final boolean fromApp;

    public SettingsSaved(long deviceId, boolean fromApp) {
        this.deviceId = deviceId;
        this.fromApp = fromApp;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public boolean isFromApp() {
        return fromApp;
    }
}
