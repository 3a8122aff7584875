package coroutines;

/**
 * A parent's hold on a child job; disposing it lets the child go.
 */
public interface ChildHandle extends DisposableHandle {
}
