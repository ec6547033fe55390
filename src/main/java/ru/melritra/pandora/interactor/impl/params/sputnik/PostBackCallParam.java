package ru.melritra.pandora.interactor.impl.params.sputnik;

import lombok.Data;

/**
 * A call-back request as its form gives it; the bundle id names the service it is about, if any.
 */
@Data
public class PostBackCallParam {

    private final Integer bundleId;
    private final String name;
    private final String email;
    private final String phone;
    private final String message;
    private final String comment;
}
