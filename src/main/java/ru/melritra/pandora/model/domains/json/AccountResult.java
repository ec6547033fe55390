package ru.melritra.pandora.model.domains.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.melritra.pandora.model.domains.types.Contact;

/**
 * The logged-in user's account.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AccountResult extends BaseResult {

    @SerializedName("user_id")
    private long userId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    private String email;

    private List<Contact> contacts;
}
