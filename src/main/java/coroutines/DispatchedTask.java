package coroutines;

import coroutines.internal.DispatchedContinuation;
import kotlin.coroutines.Continuation;

/**
 * A resumption handed to a dispatcher: running it resumes the delegate with the state it takes.
 * resumeMode is one of DispatchKt's modes (-1 not set, 0 atomic, 1 cancellable, 2 reusable,
 * 4 undispatched).
 */
public abstract class DispatchedTask<T> implements Runnable {
    public int resumeMode;

    public DispatchedTask(int resumeMode) {
        this.resumeMode = resumeMode;
    }

    /**
     * The continuation to resume (a raw type, so that a DispatchedTask<?> can be resumed with it).
     */
    @SuppressWarnings("rawtypes")
    public abstract Continuation getDelegate();

    /**
     * Takes the state to resume with: a value, or CompletedExceptionally.
     */
    public abstract Object takeState();

    public Throwable getExceptionalResult(Object state) {
        return CompletedExceptionally.exceptionOf(state);
    }

    @SuppressWarnings("unchecked")
    public <R> R getSuccessfulResult(Object state) {
        return (R) state;
    }

    @Override
    public final void run() {
        @SuppressWarnings("unchecked")
        Continuation<T> delegate = getDelegate();
        try {
            DispatchKt.resumeWithState(this, delegate, delegate instanceof DispatchedContinuation);
        } catch (Throwable e) {
            handleFatalException(e, null);
        }
    }

    /**
     * A failure of the runtime itself (the coroutine's own failures go to its completion): handed
     * to the thread's uncaught exception handler.
     */
    public final void handleFatalException(Throwable exception, Throwable finallyException) {
        Throwable cause = exception != null ? exception : finallyException;
        if (cause == null) {
            return;
        }
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, new Error("Fatal exception in coroutines machinery for " + this, cause));
    }
}
