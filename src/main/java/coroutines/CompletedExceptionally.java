/*
 * Holds a state that ended with an exception and tracks, atomically, whether that exception has
 * been handled.
 */
package coroutines;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.Result;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class CompletedExceptionally {
    /**
     * Updates _handled atomically without a lock, which is why the field is a volatile int rather
     * than a boolean.
     */
    public static final AtomicIntegerFieldUpdater handledUpdater = AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally.class, "_handled");
    public final Throwable exception;
    private volatile int _handled;

    public CompletedExceptionally(Throwable exception, boolean handled) {
        this.exception = exception;
        this._handled = handled ? 1 : 0;
    }

    // Default-argument form: bit 2 of the mask makes "handled" false
    public CompletedExceptionally(Throwable exception, boolean handled, int mask, DefaultConstructorMarker marker) {
        this(exception, (mask & 2) != 0 ? false : handled);
    }

    public final boolean isHandled() {
        return this._handled != 0;
    }

    /**
     * Returns true only for the first caller that moves _handled from 0 to 1. An already handled
     * instance, or a caller losing a race, gets false.
     */
    public final boolean markHandled() {
        return handledUpdater.compareAndSet(this, 0, 1);
    }

    /**
     * The state a Result completes with: its value, or CompletedExceptionally for a failure.
     */
    public static Object fromResult(Object result) {
        return result instanceof Result.Failure ? new CompletedExceptionally(((Result.Failure) result).exception, false) : result;
    }

    /**
     * The exception a state completed with, or null.
     */
    public static Throwable exceptionOf(Object state) {
        return state instanceof CompletedExceptionally ? ((CompletedExceptionally) state).exception : null;
    }

    @Override
    public String toString() {
        // Prints the simple class name and the exception, such as
        // CompletedExceptionally[java.lang.IllegalStateException: boom].
        return DebugStringsKt.getClassSimpleName(this) + '[' + exception + ']';
    }
}
