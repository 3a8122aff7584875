package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

public final class CoroutineContextKt {
    /**
     * Walks the continuation's caller frames to the undispatched coroutine it completes, if any,
     * and hands it the thread state the resume replaced.
     */
    public static final UndispatchedCoroutine<?> updateUndispatchedCompletion(Continuation<?> continuation, CoroutineContext context, Object oldValue) {
        Object frame = continuation;
        while (frame instanceof CoroutineStackFrame) {
            if (frame instanceof UndispatchedCoroutine) {
                UndispatchedCoroutine<?> completion = (UndispatchedCoroutine<?>) frame;
                completion.saveThreadContext(context, oldValue);
                return completion;
            }
            frame = ((CoroutineStackFrame) frame).getCallerFrame();
        }
        return null;
    }
}
