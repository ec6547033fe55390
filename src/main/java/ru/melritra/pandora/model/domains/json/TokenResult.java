package ru.melritra.pandora.model.domains.json;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The application token that the server hands out before log in or registration.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TokenResult extends BaseResult {

    private String token;
}
