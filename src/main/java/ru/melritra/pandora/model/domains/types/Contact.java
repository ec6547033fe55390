package ru.melritra.pandora.model.domains.types;

import lombok.Data;

/**
 * One contact of the user's profile: an e-mail (type 1), a phone for SMS (2) or calls (3), or a
 * phone app that gets pushes (4 to 7), and its value (the address or number; the profile calls it
 * the contact's name). The server gives each its id; enabled and is_main are 1 for yes.
 */
@Data
public class Contact {

    private Long id;

    private Integer type;

    private String value;

    private Integer enabled;

    private Integer is_main;

    public String getName() {
        return value;
    }

    public void setName(String name) {
        value = name;
    }
}
