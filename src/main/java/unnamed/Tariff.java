package unnamed;

import lombok.Data;

/**
 * A tariff that can be chosen: its name and what it gives.
 */
@Data
public class Tariff {

    private String name;
    private String description;
}
