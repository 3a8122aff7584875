/*
 * Anything exposing a coroutine context; AbstractCoroutine returns its own context here.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineScope {
    CoroutineContext getCoroutineContext();
}
