package ru.melritra.pandora.model.domains.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.melritra.pandora.model.domains.types.Contact;

/**
 * The user's profile: names, address, the second e-mail and phone, and the contacts. The session
 * keeps the last one loaded; the profile screen edits it there and saves it whole.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ProfileResult extends BaseResult {

    @SerializedName("user_id")
    private long userId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    private String address;

    @SerializedName("secondary_email")
    private String secondaryEmail;

    @SerializedName("secondary_phone")
    private String secondaryPhone;

    private List<Contact> contacts = new ArrayList<>();

    /** A copy, so that callers may add and remove contacts while they walk it. */
    public List<Contact> getContacts() {
        return new ArrayList<>(contacts);
    }

    public List<Contact> getAll() {
        return getContacts();
    }

    public void addContact(Contact contact) {
        contacts.add(contact);
    }

    /** Puts the contact in the place of the one with its id. */
    public void updateContact(Contact contact) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contact.getId() != null && contact.getId().equals(contacts.get(i).getId())) {
                contacts.set(i, contact);
            }
        }
    }

    public void removeContact(Contact contact) {
        contacts.remove(contact);
    }
}
