package unnamed;

/**
 * The unit of a device's fuel level, with the number that is sent for it.
 */
public enum FuelUnit {
    LITERS(0), PERCENT(1);

    private final int value;

    FuelUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
