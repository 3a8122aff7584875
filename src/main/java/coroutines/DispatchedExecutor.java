/*
 * Lets executor-based code run work on a coroutine dispatcher. Each runnable is dispatched with
 * the empty context, and toString shows the dispatcher.
 */
package coroutines;

import java.util.concurrent.Executor;

import kotlin.coroutines.EmptyCoroutineContext;

public final class DispatchedExecutor implements Executor {
    public CoroutineDispatcher dispatcher;

    @Override
    public void execute(Runnable runnable) {
        this.dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, runnable);
    }

    @Override
    public String toString() {
        return dispatcher.toString();
    }
}
