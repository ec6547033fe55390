package ru.melritra.pandora.model.domains.json;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.melritra.pandora.model.domains.types.PaidBundle;

/**
 * The paid bundles of a device (with the account's own) or of the account, keyed by type.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BundlesResult extends BaseResult {

    private Map<String, PaidBundle> bundles;
}
