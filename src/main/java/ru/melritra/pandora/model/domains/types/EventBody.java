package ru.melritra.pandora.model.domains.types;

import lombok.Data;
import unnamed.BitUtils;

/**
 * The body of a status or navigation event: the module's status bits (bit 1 set: the place came
 * from the mobile network, not GPS), the tag (metka) and key fob (brelok) numbers with their
 * voltages, and the relays' states, bit i for relay i.
 */
@Data
public class EventBody {

    private Integer status;
    private Integer metka;
    private Double metkaVolt;
    private Integer brelok;
    private Double brelokVolt;
    private Integer relays;

    public boolean getRelayStatus(int relay) {
        return relays != null && BitUtils.getBit(relays, relay);
    }
}
