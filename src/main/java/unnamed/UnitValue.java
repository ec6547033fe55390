/*
 * equals accepts any UnitValue and hashCode is the class's own hash, so instances made with the
 * deprecated public constructor behave exactly like INSTANCE, including as keys in hash-based
 * collections.
 */
package unnamed;

/** Singleton value; every instance equals every other. */
public final class UnitValue extends BaseValue {
    public static final UnitValue INSTANCE = new UnitValue();

    @Deprecated
    public UnitValue() {}

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof UnitValue;
    }

    @Override
    public int hashCode() {
        return UnitValue.class.hashCode();
    }
}
