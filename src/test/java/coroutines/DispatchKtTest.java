/*
 * Tests how DispatchedContinuation and DispatchKt.dispatchResume resume a continuation. Logged
 * records the thread it ran on and appends the result, anything its body adds and an end marker to
 * a shared log. task builds a DispatchedTask with a fixed delegate, state and mode. The tests
 * cover dispatch to another thread, in-place resumption for mode 4, ordering of nested Unconfined
 * resumes, exceptional states and thread-context elements applied around a resume.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import coroutines.internal.DispatchedContinuation;
import coroutines.internal.ThreadContextKt;
import kotlin.Result;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;

public class DispatchKtTest {
    /**
     * Set by Named while its coroutine runs. The last test checks that the caller's value comes
     * back afterwards.
     */
    private static final ThreadLocal<String> NAME = new ThreadLocal<>();
    /**
     * Copy-on-write because Logged can append from a dispatcher thread while the test thread reads
     * the list.
     */
    private final List<Object> log = new CopyOnWriteArrayList<>();

    /** Puts its name on the thread while its coroutine runs there. */
    private static final class Named extends AbstractCoroutineContextElement implements ThreadContextKt.Element<String> {
        private static final CoroutineContext.Key<Named> KEY = new CoroutineContext.Key<Named>() { };
        private final String name;

        Named(String name) {
            super(KEY);
            this.name = name;
        }

        @Override
        public String updateThreadContext(CoroutineContext context) {
            // Returns the previous value so that restoreThreadContext can put it back once the
            // resume ends.
            String old = NAME.get();
            NAME.set(name);
            return old;
        }

        @Override
        public void restoreThreadContext(CoroutineContext context, String old) {
            NAME.set(old);
        }
    }

    /** Logs the result it is resumed with, runs its body, then logs "end". */
    private final class Logged implements Continuation<Object> {
        /**
         * done lets a test wait for a resume on another thread. thread is volatile so the test
         * thread sees the value written there.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile Thread thread;
        Runnable body = () -> { };
        CoroutineContext context = EmptyCoroutineContext.INSTANCE;

        @Override
        public CoroutineContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            thread = Thread.currentThread();
            log.add(result);
            body.run();
            log.add("end " + result);
            done.countDown();
        }
    }

    private static DispatchedTask<Object> task(Continuation<Object> delegate, Object state, int mode) {
        return new DispatchedTask<Object>(mode) {
            @Override
            public Continuation<Object> getDelegate() {
                return delegate;
            }

            @Override
            public Object takeState() {
                return state;
            }
        };
    }

    @Test
    public void resumesThroughTheDispatcherAndInPlaceForMode4() throws Exception {
        Logged continuation = new Logged();
        DispatchedContinuation<Object> dispatched = new DispatchedContinuation<>(Dispatchers.getDefault(), continuation);
        // Resuming through the default dispatcher runs Logged on a worker thread, so the test
        // waits on done before checking which thread it was.
        dispatched.resumeWith("a");
        assertTrue(continuation.done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), continuation.thread);
        // With mode 4, dispatchResume runs the delegate on the calling thread instead of
        // dispatching it.
        DispatchKt.dispatchResume(task(dispatched, "b", 0), 4);
        assertSame(Thread.currentThread(), continuation.thread);
        assertEquals(Arrays.asList("a", "end a", "b", "end b"), log);
    }

    @Test
    public void unconfinedResumeNestedInAnotherRunsAfterIt() {
        Logged inner = new Logged();
        Logged outer = new Logged();
        // The inner resume is issued inside outer's body, yet the log shows it running only after
        // outer has ended. Unconfined therefore queues nested resumes instead of running them
        // recursively.
        outer.body = () -> new DispatchedContinuation<>(Dispatchers.Unconfined, inner).resumeWith("inner");
        new DispatchedContinuation<>(Dispatchers.Unconfined, outer).resumeWith("outer");
        assertEquals(Arrays.asList("outer", "end outer", "inner", "end inner"), log);
    }

    @Test
    public void exceptionalStateResumesWithTheFailure() {
        IllegalStateException boom = new IllegalStateException();
        Logged continuation = new Logged();
        DispatchedContinuation<Object> dispatched = new DispatchedContinuation<>(Dispatchers.Unconfined, continuation);
        // A CompletedExceptionally state reaches the continuation as a Result.Failure that holds
        // the very same exception object.
        DispatchKt.dispatchResume(task(dispatched, new CompletedExceptionally(boom, false), 1), 1);
        assertSame(boom, ((Result.Failure) log.get(0)).exception);
    }

    @Test
    public void resumesInsideTheContextsThreadStateAndRestoresIt() {
        NAME.set("caller");
        Logged continuation = new Logged();
        continuation.context = new Named("coroutine");
        continuation.body = () -> log.add(NAME.get());
        // Named's value is visible only inside the body, and the caller's value is restored
        // afterwards. NAME.remove clears it so later tests on this thread start unset.
        new DispatchedContinuation<>(Dispatchers.Unconfined, continuation).resumeWith("a");
        assertEquals(Arrays.asList("a", "coroutine", "end a"), log);
        assertEquals("caller", NAME.get());
        NAME.remove();
    }
}
