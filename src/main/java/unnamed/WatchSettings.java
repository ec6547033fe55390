package unnamed;

import android.content.SharedPreferences;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * The paired smart watch: its address and name, and whether it alerts when the link is lost; the changes are
 * kept by save().
 */
@Getter
@Setter
public class WatchSettings {

    private static final String ADDRESS = "watchAddress";
    private static final String NAME = "watchName";
    private static final String LINK_LOSS_ALERT = "watchLinkLossAlert";

    @Getter(AccessLevel.NONE)
    private final SharedPreferences preferences;
    private String deviceAddress;
    private String deviceName;
    private boolean linkLossAlertEnabled;

    WatchSettings(SharedPreferences preferences) {
        this.preferences = preferences;
        deviceAddress = preferences.getString(ADDRESS, null);
        deviceName = preferences.getString(NAME, null);
        linkLossAlertEnabled = preferences.getBoolean(LINK_LOSS_ALERT, true);
    }

    public void save() {
        preferences.edit().putString(ADDRESS, deviceAddress).putString(NAME, deviceName)
                .putBoolean(LINK_LOSS_ALERT, linkLossAlertEnabled).apply();
    }
}
