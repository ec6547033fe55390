/*
 * Pair of flags for a module's bound and connected state; Lombok @Data generates the accessors,
 * equals, hashCode and toString.
 */
package unnamed;

import lombok.Data;

@Data
public class RhmModuleStatus
{

    private boolean bounded;
    private boolean connected;

}
