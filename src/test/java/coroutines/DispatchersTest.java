/*
 * Checks that the Default and IO dispatchers run work on their own named worker threads, and that
 * the Main dispatcher, used directly or through a DispatchedExecutor, queues work on the main
 * Looper instead of running it at once. The threadOf helper dispatches a task that records its
 * thread, then blocks the test until that task has run. The main-thread test drives the queued
 * work by idling Robolectric's shadow of the main Looper.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchersTest {
    /**
     * Waits up to five seconds for the dispatched task. If the task never runs, the assertTrue on
     * the latch fails the test instead of returning a null thread.
     */
    private static Thread threadOf(CoroutineDispatcher dispatcher) throws InterruptedException {
        AtomicReference<Thread> ran = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            ran.set(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return ran.get();
    }

    @Test
    public void defaultAndIoRunOnTheirOwnWorkers() throws Exception {
        Thread worker = threadOf(Dispatchers.getDefault());
        assertNotSame(Thread.currentThread(), worker);
        assertTrue(worker.getName().startsWith("Dispatchers.Default-worker-"));
        assertTrue(threadOf(Dispatchers.getIO()).getName().startsWith("Dispatchers.IO-worker-"));
    }

    @Test
    public void mainPostsToTheMainLooperAndTheExecutorGoesThroughItsDispatcher() {
        List<Looper> ran = new ArrayList<>();
        Dispatchers.getMain().dispatch(EmptyCoroutineContext.INSTANCE, () -> ran.add(Looper.myLooper()));
        DispatchedExecutor executor = new DispatchedExecutor();
        // The test expects execute to route each task through the dispatcher held in this field,
        // so the field must be set before execute is called.
        executor.dispatcher = Dispatchers.getMain();
        executor.execute(() -> ran.add(Looper.myLooper()));
        // The list is still empty here, which shows that both tasks were posted to the main Looper
        // and not run inline.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // There are two entries in posting order: first the direct dispatch, then the task routed
        // through the executor, both recorded on the main Looper.
        assertEquals(Arrays.asList(Looper.getMainLooper(), Looper.getMainLooper()), ran);
    }
}
