package jg;

import coroutines.CoroutineDispatcher;

/**
 * Holds Dispatchers.IO: a pool of its own for blocking work, 64 threads (or one per core, if more).
 */
public final class b_2 {
    public static final CoroutineDispatcher q = new DefaultScheduler("Dispatchers.IO", Math.max(64, Runtime.getRuntime().availableProcessors()));
}
