/*
 * Starts a created coroutine by intercepting it through its context and resuming it with Unit. It
 * resumes in cancellable mode when interception gives a DispatchedContinuation, and by plain
 * resumeWith otherwise.
 */
package coroutines.intrinsics;

import coroutines.internal.DispatchedContinuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CancellableKt {
    /**
     * Starts the created coroutine through its context's dispatcher. When starting fails, the
     * failure completes fatalCompletion and is rethrown.
     */
    public static final void startCoroutineCancellable(Continuation<Unit> continuation, Continuation<?> fatalCompletion) {
        try {
            Continuation<Unit> intercepted = IntrinsicsKt.intercepted(continuation);
            if (intercepted instanceof DispatchedContinuation) {
                ((DispatchedContinuation<Unit>) intercepted).resumeCancellableWith(Unit.INSTANCE);
            } else {
                intercepted.resumeWith(Unit.INSTANCE);
            }
        } catch (Throwable e) {
            // If interception or the first resume throws, fatalCompletion first receives the
            // throwable as a failed result, then the same throwable propagates to the caller.
            fatalCompletion.resumeWith(ResultKt.createFailure(e));
            throw e;
        }
    }
}
