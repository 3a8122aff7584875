/*
 * Builds debug text: an object's simple class name and its identity hash in hex, which
 * CoroutineDispatcher.toString joins with '@'.
 */
package coroutines;

public final class DebugStringsKt {
    public static final String getClassSimpleName(Object value) {
        return value.getClass().getSimpleName();
    }

    public static final String getHexAddress(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
