package ru.melritra.pandora.model.domains.json;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The payment page that tops up the account's balance.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PaymentResult extends BaseResult {

    private String url;
}
