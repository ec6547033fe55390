package ru.melritra.pandora.model.domains.types;

import java.util.Map;

import lombok.Data;

/**
 * A paid service of a device or of the account (assistance, personal manager, roaming, VIP, the
 * NAV tariffs): whether it is active and what is left of it, or the periods it can be bought for,
 * keyed by period name ("month", "year", ...) in the server's order.
 */
@Data
public class PaidBundle {

    private String name;
    private Boolean active;
    private String status;
    /** "work" while the service runs. */
    private String state;
    private Integer days_left;
    private Integer visits_left;
    private Integer sms_left;
    /** The purchase that made the bundle active: what a call-back request refers to. */
    private Integer active_id;
    private Map<String, PaidBundlePeriod> period;
    private Manager manager;

    /**
     * The personal manager of an active "pers-man" bundle.
     */
    @Data
    public static class Manager {

        private String name;
        private String phone;
    }
}
