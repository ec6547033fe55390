package unnamed;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import ru.melritra.pandora.PandoraConstants;

/**
 * One editable row of a contact list: its value with a hint and an optional pattern that the value
 * must match, a switch, and the contact type. Phone rows (types 2 and 3) offer a pick from the
 * phone's contacts; a main row can't be removed.
 */
@Getter
@AllArgsConstructor
public class FormField {

    @Setter
    private String value;
    private final String hint;
    private final String pattern;
    @Setter
    private boolean checked;
    private final boolean main;
    @Setter
    private int type;
    private final boolean toggle;

    public boolean hasContacts() {
        return type == PandoraConstants.PHONE_SMS_CONTACT_TYPE || type == PandoraConstants.PHONE_CALL_CONTACT_TYPE;
    }

    public boolean isAlternateIconHidden() {
        return main;
    }

    public boolean hasToggle() {
        return toggle;
    }
}
