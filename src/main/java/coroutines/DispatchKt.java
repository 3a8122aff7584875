package coroutines;

import coroutines.internal.DispatchedContinuation;
import coroutines.internal.ThreadContextKt;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class DispatchKt {
    /**
     * Dispatches the resumption of the given task. When the delegate is a dispatched continuation
     * with a matching cancellable mode it goes through its dispatcher, or through the unconfined
     * event loop when no dispatch is needed; otherwise the task is resumed in place.
     */
    public static final <T> void dispatchResume(DispatchedTask<? super T> task, int mode) {
        // Mode -1 is rejected only when assertions are enabled; release builds let it through.
        if (DebugKt.isAssertionsEnabled() && mode == -1) {
            throw new AssertionError();
        }
        Continuation<? super T> delegate = task.getDelegate();
        // Only mode 4 is undispatched: it always resumes in place below.
        boolean undispatched = mode == 4;
        // The dispatcher path needs all three: a mode other than 4, a DispatchedContinuation
        // delegate, and the same cancellability for the requested mode and the task's resumeMode.
        // Anything else resumes on the calling thread.
        if (!undispatched && delegate instanceof DispatchedContinuation
                && isCancellableMode(mode) == isCancellableMode(task.resumeMode)) {
            CoroutineDispatcher dispatcher = ((DispatchedContinuation) delegate).dispatcher;
            CoroutineContext context = delegate.getContext();
            if (dispatcher.isDispatchNeeded(context)) {
                dispatcher.dispatch(context, task);
            } else {
                // The dispatcher declined to dispatch, so the task runs through this thread's
                // unconfined event loop instead.
                runUnconfinedEventLoop(task);
            }
        } else {
            resumeWithState(task, delegate, undispatched);
        }
    }

    /**
     * Only modes 1 and 2 are cancellable. Every other value, including 0 and 4, is not.
     */
    public static final boolean isCancellableMode(int mode) {
        switch (mode) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * The only reusable mode, 2, is also cancellable.
     */
    public static final boolean isReusableMode(int mode) {
        return mode == 2;
    }

    /**
     * Resumes the delegate with the task's state. With {@code useMode} the delegate is a dispatched
     * continuation and is resumed inside its own thread context.
     */
    public static final <T> void resumeWithState(DispatchedTask<? super T> task, Continuation<? super T> delegate, boolean useMode) {
        // The state is taken once and used for both the exception check and the success value.
        Object state = task.takeState();
        Throwable exception = task.getExceptionalResult(state);
        // An exceptional state always wins. Its Throwable is wrapped as a failure Result, never
        // passed as a value.
        Object result = exception != null ? ResultKt.createFailure(exception) : task.getSuccessfulResult(state);
        if (useMode) {
            DispatchedContinuation dispatched = (DispatchedContinuation) delegate;
            Continuation continuation = dispatched.continuation;
            Object countOrElement = dispatched.countOrElement;
            CoroutineContext context = continuation.getContext();
            Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
            UndispatchedCoroutine undispatchedCompletion;
            // Undispatched completion is tracked only when updateThreadContext actually changed
            // the thread's context.
            if (oldValue != ThreadContextKt.NO_THREAD_ELEMENTS) {
                undispatchedCompletion = CoroutineContextKt.updateUndispatchedCompletion(continuation, context, oldValue);
            } else {
                undispatchedCompletion = null;
            }

            try {
                dispatched.continuation.resumeWith(result);
            } finally {
                // This runs in finally, so the thread context is restored even when resumeWith
                // throws. It is skipped only when clearThreadContext() returns false.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    ThreadContextKt.restoreThreadContext(context, oldValue);
                }
            }
        } else {
            delegate.resumeWith(result);
        }
    }

    public static final void runUnconfinedEventLoop(DispatchedTask<?> task) {
        EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
        // While an unconfined loop already runs on this thread the task is queued to it. Otherwise
        // it runs in place and the queue is drained right after.
        if (eventLoop.isUnconfinedLoopActive()) {
            eventLoop.dispatchUnconfined(task);
        } else {
            // Every exit path balances this increment: normal return, a handled exception, or
            // handleFatalException itself throwing.
            eventLoop.incrementUseCount(true);
            try {
                resumeWithState(task, task.getDelegate(), true);
                // Drain the unconfined queue
                while (eventLoop.processUnconfinedEvent()) {
                }
            } catch (Throwable e) {
                // Failures from the task or the drain go to handleFatalException. If that throws
                // too, the count is decremented before rethrowing.
                try {
                    task.handleFatalException(e, null);
                } catch (Throwable fatal) {
                    eventLoop.decrementUseCount(true);
                    throw fatal;
                }
            }
            eventLoop.decrementUseCount(true);
        }
    }
}
