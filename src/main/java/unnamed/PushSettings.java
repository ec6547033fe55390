package unnamed;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

/**
 * Which apps' notifications go on to the smart watch: forwarding on or off and the apps' package names.
 */
public class PushSettings {

    private static final String ENABLED = "pushEnabled";
    private static final String PACKAGES = "pushPackages";

    private final SharedPreferences preferences;

    PushSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isEnabled() {
        return preferences.getBoolean(ENABLED, false);
    }

    public Set<String> getPackages() {
        return preferences.getStringSet(PACKAGES, Collections.emptySet());
    }
}
