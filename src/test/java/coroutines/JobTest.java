/*
 * Tests coroutine start-up and completion. A StandaloneCoroutine runs its block only when started,
 * and only once. A failure thrown by the block reaches the completion handlers that were not
 * disposed. CompletedExceptionally's markHandled reports true only on its first call. The nested
 * Node records each cause it receives in the shared log, and each test compares that log against
 * what it expects.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import org.junit.Test;

public class JobTest {
    private final List<Object> log = new ArrayList<>();

    /**
     * A completion handler that appends the cause it receives to log. invoke forwards to handle,
     * so both entry points record the same way.
     */
    private final class Node extends JobNode {
        @Override
        public void handle(Throwable cause) {
            log.add(cause);
        }

        @Override
        public Unit invoke(Throwable cause) {
            handle(cause);
            return Unit.INSTANCE;
        }
    }

    @Test
    public void standaloneCoroutineRunsItsBlockOnceStarted() {
        // The test checks the log straight after start without waiting, so it expects the block to
        // run inside start on the test thread.
        StandaloneCoroutine coroutine = new StandaloneCoroutine(Dispatchers.Unconfined, (scope, continuation) -> {
            log.add(scope);
            return Unit.INSTANCE;
        });
        assertTrue(log.isEmpty());
        assertTrue(coroutine.start());
        // A second start returns false and does not run the block again, so the log holds the
        // coroutine exactly once.
        assertFalse(coroutine.start());
        assertEquals(Collections.singletonList(coroutine), log);
    }

    @Test
    public void failureReachesOnlyTheNodesNotDisposed() {
        IllegalStateException boom = new IllegalStateException();
        StandaloneCoroutine coroutine = new StandaloneCoroutine(Dispatchers.Unconfined, (scope, continuation) -> {
            throw boom;
        });
        // This handler is disposed before start, so only the second handler may log boom; the
        // expected list has one entry.
        coroutine.invokeOnCompletion(new Node()).dispose();
        coroutine.invokeOnCompletion(new Node());
        coroutine.start();
        assertEquals(Collections.singletonList(boom), log);
    }

    @Test
    public void markHandledIsTrueOnce() {
        // The second argument is the starting handled state. With false, the first markHandled
        // succeeds. With true, even the first call returns false.
        CompletedExceptionally failure = new CompletedExceptionally(new Exception(), false);
        assertTrue(failure.markHandled());
        assertFalse(failure.markHandled());
        assertFalse(new CompletedExceptionally(new Exception(), true).markHandled());
    }
}
