package unnamed;

import java.util.List;

/**
 * Which apps' notifications go on to the smart watch: forwarding on or off and the apps' package
 * names, as the watch settings keep them.
 */
public class PushSettings {

    private final WatchSettings watchSettings;

    PushSettings(WatchSettings watchSettings) {
        this.watchSettings = watchSettings;
    }

    public boolean isEnabled() {
        return watchSettings.isNotificationsEnabled();
    }

    public List<String> getPackages() {
        return watchSettings.getPackages();
    }
}
