/*
 * Resuming goes through a dispatcher. The result is normalized by
 * CompletedExceptionally.fromResult and kept in state with the resume mode, then the object passes
 * itself to DispatchKt.dispatchResume. takeState returns the kept result once and resets the slot
 * to UNDEFINED.
 */
package coroutines.internal;

import coroutines.CompletedExceptionally;
import coroutines.CoroutineDispatcher;
import coroutines.DispatchKt;
import coroutines.DispatchedTask;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A continuation intercepted by a dispatcher: resuming it keeps the result as its state and hands
 * itself, as a task, to DispatchKt.dispatchResume.
 */
public final class DispatchedContinuation<T> extends DispatchedTask<T> implements Continuation<T> {
    /**
     * Marks an empty state slot. It is a private object, so no real result, null included, can
     * equal it.
     */
    private static final Object UNDEFINED = new Object();
    public final CoroutineDispatcher dispatcher;
    public final Continuation<T> continuation;
    public final Object countOrElement;
    private Object state = UNDEFINED;

    public DispatchedContinuation(CoroutineDispatcher dispatcher, Continuation<T> continuation) {
        // resume writes resumeMode before every dispatch, so the value given here is never the
        // mode a dispatch uses.
        super(-1);
        this.dispatcher = dispatcher;
        this.continuation = continuation;
        // Counted once from the wrapped continuation's context.
        // ThreadContextKt.updateThreadContext returns NO_THREAD_ELEMENTS at once when this count
        // is 0.
        this.countOrElement = ThreadContextKt.threadContextElements(continuation.getContext());
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public Continuation<T> getDelegate() {
        return this;
    }

    @Override
    public Object takeState() {
        Object state = this.state;
        this.state = UNDEFINED;
        return state;
    }

    @Override
    public void resumeWith(Object result) {
        resume(result, 0);
    }

    public void resumeCancellableWith(Object result) {
        resume(result, 1);
    }

    /**
     * resumeWith passes mode 0 and resumeCancellableWith passes mode 1. Both fields are set before
     * dispatchResume, which reads them from this object.
     */
    private void resume(Object result, int mode) {
        this.state = CompletedExceptionally.fromResult(result);
        this.resumeMode = mode;
        DispatchKt.dispatchResume(this, mode);
    }

    @Override
    public String toString() {
        return "DispatchedContinuation[" + dispatcher + ", " + continuation + ']';
    }
}
