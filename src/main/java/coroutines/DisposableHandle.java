/*
 * Something that can be disposed; JobNode implements it by removing itself from its job.
 */
package coroutines;

public interface DisposableHandle {
    void dispose();
}
