package coroutines.internal;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.CoroutineContext;

/**
 * Thread context elements put their state on the thread while their coroutine runs there; the
 * old state is restored after.
 */
public final class ThreadContextKt {
    /**
     * What updateThreadContext returns when the context holds no thread context element.
     */
    public static final Object NO_THREAD_ELEMENTS = new Object();

    public interface Element<S> extends CoroutineContext.Element {
        S updateThreadContext(CoroutineContext context);

        void restoreThreadContext(CoroutineContext context, S oldState);
    }

    /**
     * The number of thread context elements in the context.
     */
    public static final Object threadContextElements(CoroutineContext context) {
        return context.fold(0, (count, element) -> element instanceof Element ? count + 1 : count);
    }

    /**
     * Sets each element's state on the thread and returns the old states, or NO_THREAD_ELEMENTS.
     */
    @SuppressWarnings("unchecked")
    public static final Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        if (Integer.valueOf(0).equals(countOrElement)) {
            return NO_THREAD_ELEMENTS;
        }
        return context.fold(new ArrayList<Object[]>(), (states, element) -> {
            if (element instanceof Element) {
                states.add(new Object[]{element, ((Element<Object>) element).updateThreadContext(context)});
            }
            return states;
        });
    }

    @SuppressWarnings("unchecked")
    public static final void restoreThreadContext(CoroutineContext context, Object oldState) {
        if (oldState == NO_THREAD_ELEMENTS) {
            return;
        }
        List<Object[]> states = (List<Object[]>) oldState;
        for (int i = states.size() - 1; i >= 0; i--) {
            ((Element<Object>) states.get(i)[0]).restoreThreadContext(context, states.get(i)[1]);
        }
    }
}
