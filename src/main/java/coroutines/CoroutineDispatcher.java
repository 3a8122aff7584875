package coroutines;

import coroutines.internal.DispatchedContinuation;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

/**
 * Decides where a coroutine's resumptions run. As a context's interceptor it wraps each
 * continuation in a DispatchedContinuation, whose resumptions come to dispatch.
 */
public abstract class CoroutineDispatcher extends AbstractCoroutineContextElement implements ContinuationInterceptor {
    public CoroutineDispatcher() {
        super(ContinuationInterceptor.Key);
    }

    /**
     * True when a resumption must go through dispatch; false lets it run on the resuming thread.
     */
    public boolean isDispatchNeeded(CoroutineContext context) {
        return true;
    }

    public abstract void dispatch(CoroutineContext context, Runnable block);

    @Override
    @SuppressWarnings("unchecked")
    public final <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
        return new DispatchedContinuation<>(this, (Continuation<T>) continuation);
    }

    @Override
    public void releaseInterceptedContinuation(Continuation<?> continuation) {
    }

    @Override
    public String toString() {
        return DebugStringsKt.getClassSimpleName(this) + '@' + DebugStringsKt.getHexAddress(this);
    }
}
