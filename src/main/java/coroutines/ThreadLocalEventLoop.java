package coroutines;

public final class ThreadLocalEventLoop {
    public static final ThreadLocalEventLoop INSTANCE = new ThreadLocalEventLoop();
    private final ThreadLocal<EventLoop> ref = ThreadLocal.withInitial(EventLoop::new);

    /**
     * The calling thread's event loop, made on first use.
     */
    public final EventLoop getEventLoop() {
        return ref.get();
    }
}
