package ru.melritra.pandora.model.domains.types;

import lombok.Data;

/**
 * One of the account's contacts: its type (PandoraConstants' *_CONTACT_TYPE) and value.
 */
@Data
public class Contact {

    private Integer type;
    private String value;
}
