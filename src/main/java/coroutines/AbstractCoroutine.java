package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine: the job of its block and the continuation the block completes. Its context is the
 * parent context with this job in it.
 */
public abstract class AbstractCoroutine<T> extends Job implements Continuation<T>, CoroutineScope {
    private final CoroutineContext context;

    public AbstractCoroutine(CoroutineContext parentContext, boolean active) {
        super(active);
        this.context = parentContext.plus(this);
    }

    @Override
    public final CoroutineContext getContext() {
        return context;
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return context;
    }

    /**
     * The block's result completes the job; a failure becomes CompletedExceptionally.
     */
    @Override
    public final void resumeWith(Object result) {
        Object state = CompletedExceptionally.fromResult(result);
        if (makeCompleting(state)) {
            afterResume(state);
        }
    }

    /**
     * Called once the result has completed the job.
     */
    protected void afterResume(Object state) {
    }
}
