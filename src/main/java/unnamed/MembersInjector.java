package unnamed;

/**
 * Marks the generated class that injects the fields of T, through its static inject methods.
 */
public interface MembersInjector<T> {
}
