package coroutines;

import java.util.ArrayDeque;

/**
 * A thread's queue of unconfined tasks. The use count's upper half counts the unconfined loops
 * running on the thread, its lower half the other users.
 */
public final class EventLoop {
    private long useCount;
    private final ArrayDeque<DispatchedTask<?>> unconfinedQueue = new ArrayDeque<>();

    private static long delta(boolean unconfined) {
        return unconfined ? 1L << 32 : 1L;
    }

    public void incrementUseCount(boolean unconfined) {
        useCount += delta(unconfined);
    }

    public void decrementUseCount(boolean unconfined) {
        useCount -= delta(unconfined);
    }

    public boolean isUnconfinedLoopActive() {
        return useCount >= delta(true);
    }

    public void dispatchUnconfined(DispatchedTask<?> task) {
        unconfinedQueue.addLast(task);
    }

    /**
     * Runs the first queued task; false when the queue was empty.
     */
    public boolean processUnconfinedEvent() {
        DispatchedTask<?> task = unconfinedQueue.pollFirst();
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
