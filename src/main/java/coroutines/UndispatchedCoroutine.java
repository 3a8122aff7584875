package coroutines;

import coroutines.internal.ThreadContextKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * A coroutine running in its caller's thread context. When resuming one of its continuations
 * changes the thread's context, it keeps the old state, and restores it itself if that resume
 * completes it.
 */
public class UndispatchedCoroutine<T> extends AbstractCoroutine<T> implements CoroutineStackFrame {
    private final ThreadLocal<Object[]> threadStateToRecover = new ThreadLocal<>();

    public UndispatchedCoroutine(CoroutineContext context) {
        super(context, true);
    }

    public final void saveThreadContext(CoroutineContext context, Object oldValue) {
        threadStateToRecover.set(new Object[]{context, oldValue});
    }

    /**
     * Drops the kept state; false when completing has restored it already, so the caller must not.
     */
    public final boolean clearThreadContext() {
        boolean restored = threadStateToRecover.get() == null;
        threadStateToRecover.remove();
        return !restored;
    }

    @Override
    protected void afterResume(Object state) {
        Object[] saved = threadStateToRecover.get();
        if (saved != null) {
            ThreadContextKt.restoreThreadContext((CoroutineContext) saved[0], saved[1]);
            threadStateToRecover.remove();
        }
    }

    @Override
    public CoroutineStackFrame getCallerFrame() {
        return null;
    }

    @Override
    public StackTraceElement getStackTraceElement() {
        return null;
    }
}
