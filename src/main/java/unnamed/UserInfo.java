package unnamed;

import java.util.List;

import ru.melritra.pandora.model.domains.types.Contact;

/**
 * Who is logged in, as the server's account tells: the name, the user's id (the buyer of the
 * account's own bundles) and the contacts.
 */
public class UserInfo {

    private final String userName;
    private final long id;
    private final List<Contact> contacts;

    public UserInfo(String userName, long id, List<Contact> contacts) {
        this.userName = userName;
        this.id = id;
        this.contacts = contacts;
    }

    public String getUserName() {
        return userName;
    }

    public long getId() {
        return id;
    }

    public List<Contact> getContacts() {
        return contacts;
    }
}
