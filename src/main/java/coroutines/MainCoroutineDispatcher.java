package coroutines;

/**
 * A dispatcher whose blocks run on the UI thread.
 */
public abstract class MainCoroutineDispatcher extends CoroutineDispatcher {
}
