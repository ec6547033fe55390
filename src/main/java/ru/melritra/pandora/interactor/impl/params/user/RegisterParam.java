package ru.melritra.pandora.interactor.impl.params.user;

import lombok.Data;

/**
 * A new account as the registration form gives it.
 */
@Data
public class RegisterParam {

    private final String name;
    private final String phone;
    private final String lastName;
    private final String email;
    private final String password;
}
