/*
 * Gives static access to shared coroutine dispatchers. Three of them are fixed by the static
 * initializer from their singletons when the class loads, while getMain reads its holder anew on
 * each call.
 */
package coroutines;

import coroutines.scheduling.DefaultScheduler;

public final class Dispatchers {
    public static final Dispatchers INSTANCE = new Dispatchers();
    public static final CoroutineDispatcher Default;
    public static final CoroutineDispatcher Unconfined;
    public static final CoroutineDispatcher IO;

    public static final CoroutineDispatcher getDefault() {
        return Default;
    }

    public static final CoroutineDispatcher getIO() {
        return IO;
    }

    public static final MainCoroutineDispatcher getMain() {
        return coroutines.internal.MainDispatcherHolder.dispatcher;
    }

    static {
        Default = DefaultScheduler.INSTANCE;
        Unconfined = UnconfinedDispatcher.INSTANCE;
        IO = coroutines.scheduling.IoDispatcherHolder.dispatcher;
    }
}
