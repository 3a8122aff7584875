/*
 * Tests ProxyUtils. A proxy for an interface, built with the forwarding handler, passes each call
 * to a target object and rethrows the target's own exception instead of a wrapper.
 * containsDebugFlag accepts an entry carrying the ':dev' suffix only when Build.TYPE names a debug
 * build. Target is the forwarded-to Callable: it returns a fixed string, or throws the exception
 * it was built with.
 */
package proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProxyUtilsTest {

    public static class Target implements Callable<String> {
        public final IllegalStateException failure;

        public Target(IllegalStateException failure) {
            this.failure = failure;
        }

        @Override
        public String call() {
            if (failure != null) {
                throw failure;
            }
            return "done";
        }
    }

    @Test
    public void forwardsCallsAndRethrowsTargetException() throws Exception {
        Callable<?> proxy = ProxyUtils.newProxy(Callable.class, ProxyUtils.forwardingHandler(new Target(null)));
        assertEquals("done", proxy.call());

        IllegalStateException failure = new IllegalStateException("boom");
        Callable<?> failing = ProxyUtils.newProxy(Callable.class, ProxyUtils.forwardingHandler(new Target(failure)));
        try {
            failing.call();
            fail();
        } catch (IllegalStateException e) {
            // The caught exception must be the same instance, so the handler must unwrap the
            // exception raised by the reflective call instead of wrapping or copying it.
            assertSame(failure, e);
        }
    }

    @Test
    public void devFlagCountsOnlyOnDebugBuilds() {
        // Build.TYPE is a static final field, so it is set through ReflectionHelpers. On a 'user'
        // build, a plain 'x' entry still counts but 'x:dev' does not.
        ReflectionHelpers.setStaticField(Build.class, "TYPE", "user");
        assertTrue(ProxyUtils.containsDebugFlag(Arrays.asList("x"), "x"));
        assertFalse(ProxyUtils.containsDebugFlag(Arrays.asList("x:dev"), "x"));
        // 'userdebug' counts as a debug build here, so the ':dev' entry now matches 'x'.
        ReflectionHelpers.setStaticField(Build.class, "TYPE", "userdebug");
        assertTrue(ProxyUtils.containsDebugFlag(Arrays.asList("x:dev"), "x"));
    }
}
