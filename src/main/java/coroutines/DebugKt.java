/*
 * Reports whether Java assertions are on for this class, read once at class initialization.
 */
package coroutines;

public final class DebugKt {
    private static final boolean ASSERTIONS_ENABLED = DebugKt.class.desiredAssertionStatus();

    public static final boolean isAssertionsEnabled() {
        return ASSERTIONS_ENABLED;
    }
}
