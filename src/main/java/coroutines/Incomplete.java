package coroutines;

/**
 * A state of a job that has not completed yet.
 */
public interface Incomplete {
    boolean isActive();

    ChildHandle getParentHandle();
}
