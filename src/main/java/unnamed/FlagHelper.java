package unnamed;

/**
 * Flags kept as bits of one int mask.
 */
public final class FlagHelper {

    private FlagHelper() {
    }

    public static boolean hasFlag(int mask, int flag) {
        return (mask & flag) == flag;
    }

    public static int addFlag(int mask, int flag) {
        return mask | flag;
    }

    public static int removeFlag(int mask, int flag) {
        return mask & ~flag;
    }
}
