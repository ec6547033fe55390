package unnamed;

import android.content.SharedPreferences;

/**
 * How a bundle purchase is offered: the period that the period choice starts on.
 */
public class BundleSettings {

    private static final String PERIOD_INDEX = "bundlePeriodIndex";

    private final SharedPreferences preferences;

    BundleSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public int getPeriodIndex() {
        return preferences.getInt(PERIOD_INDEX, 0);
    }
}
