/*
 * A Throwable-taking function that is also a linked-list node; subclasses implement handle.
 */
package coroutines;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public abstract class CancelHandler extends coroutines.internal.LinkedListNode implements Function1<Throwable, Unit> {
    public abstract void handle(Throwable cause);
}
