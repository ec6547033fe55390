/*
 * Loads the centre button code and two comma-separated code lists from SharedPreferences when
 * constructed. The Lombok setters only change the fields; nothing is stored until save() writes
 * all three back.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import ru.melritra.pandora.PandoraConstants.CommandCodes;

/**
 * The user's control buttons on the status page: the command of the centre button and the two
 * lists of commands; the changes are kept by save().
 */
@Getter
@Setter
public class UserSettings {

    private static final String CENTER_BUTTON = "centerButton";
    private static final String PRIMARY_BUTTONS = "primaryButtons";
    private static final String SECONDARY_BUTTONS = "secondaryButtons";

    @Getter(AccessLevel.NONE)
    private final SharedPreferences preferences;
    private int centerButton;
    private List<Integer> primaryButtons;
    private List<Integer> secondaryButtons;

    UserSettings(SharedPreferences preferences) {
        this.preferences = preferences;
        centerButton = preferences.getInt(CENTER_BUTTON, CommandCodes.ENGINE_START);
        primaryButtons = read(PRIMARY_BUTTONS, CommandCodes.ENGINE_START + "," + CommandCodes.HEAT_ENABLE);
        secondaryButtons = read(SECONDARY_BUTTONS, CommandCodes.TRACKING_ENABLE + "," + CommandCodes.HORN);
    }

    /**
     * Splits the stored text on commas and parses each piece, so "3,7" gives [3, 7]. An empty
     * stored string gives an empty list, and a non-numeric piece throws NumberFormatException.
     */
    private List<Integer> read(String key, String defaults) {
        List<Integer> codes = new ArrayList<>();
        for (String code : TextUtils.split(preferences.getString(key, defaults), ",")) {
            codes.add(Integer.valueOf(code));
        }
        return codes;
    }

    /**
     * Joins each list back with commas, so [3, 7] is stored as "3,7" and reads back the same. Both
     * lists must be non-null here.
     */
    public void save() {
        preferences.edit().putInt(CENTER_BUTTON, centerButton)
                .putString(PRIMARY_BUTTONS, TextUtils.join(",", primaryButtons))
                .putString(SECONDARY_BUTTONS, TextUtils.join(",", secondaryButtons)).apply();
    }
}
