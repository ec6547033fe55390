package unnamed;

/**
 * The base of the code's value objects; UnitValue, the value that carries nothing, is the one the
 * code holds.
 */
public abstract class BaseValue {
}
