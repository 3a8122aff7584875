package coroutines.scheduling;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import coroutines.CoroutineDispatcher;
import kotlin.coroutines.CoroutineContext;

/**
 * Runs blocks on a pool of daemon worker threads. INSTANCE is Dispatchers.Default, one thread per
 * core (at least two).
 */
public final class DefaultScheduler extends CoroutineDispatcher {
    public static final DefaultScheduler INSTANCE = new DefaultScheduler("Dispatchers.Default", Math.max(2, Runtime.getRuntime().availableProcessors()));
    private final String name;
    private final ThreadPoolExecutor executor;

    /**
     * Up to the given number of threads, started as blocks come; an idle one ends after a minute.
     */
    DefaultScheduler(String name, int threads) {
        this.name = name;
        AtomicInteger count = new AtomicInteger();
        this.executor = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, name + "-worker-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        this.executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        executor.execute(block);
    }

    @Override
    public String toString() {
        return name;
    }
}
