package coroutines.scheduling;

import coroutines.CoroutineDispatcher;

/**
 * Holds Dispatchers.IO: a pool of its own for blocking work, 64 threads (or one per core, if more).
 */
public final class IoDispatcherHolder {
    public static final CoroutineDispatcher dispatcher = new DefaultScheduler("Dispatchers.IO", Math.max(64, Runtime.getRuntime().availableProcessors()));
}
