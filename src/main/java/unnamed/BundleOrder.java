package unnamed;

import lombok.Data;

/**
 * An order for a tariff product, kept in the session for the offer screen; upgrade is true when it
 * replaces the device's current tariff.
 */
@Data
public class BundleOrder {

    private String product;
    private boolean upgrade;
}
