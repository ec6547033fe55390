/*
 * Links each protection mode to a fixed integer code, and looks a mode up from its code.
 */
package unnamed;

public enum ProtectionMode {
    CAN(0),
    TANKS(1),
    DISABLED(2);

    private int value;

    ProtectionMode(int _value) {
        value = _value;
    }

    /**
     * Scans the values in order. An unknown code such as 3 returns null, so callers must check the
     * result.
     */
    public static ProtectionMode fromValue(int value) {
        for (ProtectionMode protectionMode : ProtectionMode.values()) {
            if (protectionMode.value == value) {
                return protectionMode;
            }
        }

        return null;
    }

    public int getValue() {
        return value;
    }
}
