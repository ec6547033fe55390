package unnamed;

import android.content.SharedPreferences;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * Whether the alarm is controlled over Bluetooth and the address of the alarm used for it; the changes are
 * kept by save().
 */
@Getter
@Setter
public class BluetoothSettings {

    private static final String CONTROL_ENABLED = "btControlEnabled";
    private static final String ADDRESS = "btControlAddress";

    @Getter(AccessLevel.NONE)
    private final SharedPreferences preferences;
    private boolean controlEnabled;
    private String address;

    BluetoothSettings(SharedPreferences preferences) {
        this.preferences = preferences;
        controlEnabled = preferences.getBoolean(CONTROL_ENABLED, false);
        address = preferences.getString(ADDRESS, null);
    }

    public void save() {
        preferences.edit().putBoolean(CONTROL_ENABLED, controlEnabled).putString(ADDRESS, address).apply();
    }
}
