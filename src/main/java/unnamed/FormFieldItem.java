package unnamed;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.model.domains.types.Contact;

/**
 * A row of the profile's contact lists, with the ids of the profile contacts it shows: one phone
 * row can stand for a phone's SMS and call contacts. A new row has none.
 */
public class FormFieldItem extends FormField {

    private final List<Long> contactIds = new ArrayList<>();

    public FormFieldItem(String value, String hint, String pattern, boolean enabled, boolean main, int type, boolean toggle) {
        super(value, hint, pattern, enabled, main, type, toggle);
    }

    public List<Long> getContactIds() {
        return contactIds;
    }

    public boolean isEnabled() {
        return isChecked();
    }

    /** A new call phone is also the user's SMS phone. */
    public boolean needsCallContact() {
        return getType() == PandoraConstants.PHONE_CALL_CONTACT_TYPE;
    }

    /** A new contact of this row's type and value. */
    public Contact toContact() {
        Contact contact = new Contact();
        contact.setType(getType());
        contact.setValue(getValue());
        contact.setEnabled(isChecked() ? 1 : 0);
        contact.setIs_main(isMain() ? 1 : 0);
        return contact;
    }
}
