package coroutines;

import kotlin.coroutines.CoroutineContext;

/**
 * Confined to no thread: a resumption runs on the thread that resumes, through that thread's
 * unconfined event loop.
 */
public final class UnconfinedDispatcher extends CoroutineDispatcher {
    public static final UnconfinedDispatcher INSTANCE = new UnconfinedDispatcher();

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return false;
    }

    /**
     * Resumptions never come here; a block handed in directly runs in place.
     */
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        block.run();
    }

    @Override
    public String toString() {
        return "Dispatchers.Unconfined";
    }
}
