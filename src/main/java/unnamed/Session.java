package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.model.domains.types.Device;

/**
 * The server session: its id goes with every request; the devices of the account are kept in memory.
 */
public class Session {

    static final String SESSION_ID = "sessionId";

    private final SharedPreferences preferences;
    private final List<Device> devices = new ArrayList<>();

    Session(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getToken() {
        return preferences.getString(SESSION_ID, "");
    }

    void setToken(String token) {
        preferences.edit().putString(SESSION_ID, token).apply();
    }

    public List<Device> getDevices() {
        return devices;
    }
}
