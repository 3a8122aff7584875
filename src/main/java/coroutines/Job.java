package coroutines;

import java.util.ArrayList;
import java.util.List;

import coroutines.internal.LinkedListNode;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * A job's state is an Incomplete (new or active) until it completes, then its final value, or
 * CompletedExceptionally when it failed. Its nodes are called once, when it completes.
 */
public class Job extends AbstractCoroutineContextElement {
    public static final CoroutineContext.Key<Job> Key = new CoroutineContext.Key<Job>() {
    };
    private static final Incomplete NEW = new Empty(false);
    private static final Incomplete ACTIVE = new Empty(true);
    private final LinkedListNode nodes = new LinkedListNode();
    private Object state;

    public Job(boolean active) {
        super(Key);
        this.state = active ? ACTIVE : NEW;
    }

    /**
     * Makes a new job active and calls onStart; false when it had started already.
     */
    public final boolean start() {
        synchronized (this) {
            if (this.state != NEW) {
                return false;
            }
            this.state = ACTIVE;
        }
        onStart();
        return true;
    }

    protected void onStart() {
    }

    /**
     * The node is called with the failure (or null) when the job completes, at once if it has.
     */
    public final DisposableHandle invokeOnCompletion(JobNode node) {
        node.setJob(this);
        synchronized (this) {
            if (this.state instanceof Incomplete) {
                this.nodes.addLast(node);
                return node;
            }
        }
        node.handle(CompletedExceptionally.exceptionOf(this.state));
        return node;
    }

    public final synchronized void removeNode(JobNode node) {
        node.remove();
    }

    /**
     * Sets the final state and calls the nodes; false when the job had completed already.
     */
    protected final boolean makeCompleting(Object proposed) {
        List<JobNode> toCall = new ArrayList<>();
        synchronized (this) {
            if (!(this.state instanceof Incomplete)) {
                return false;
            }
            this.state = proposed;
            for (LinkedListNode node = this.nodes.getNext(); node != this.nodes; node = this.nodes.getNext()) {
                node.remove();
                toCall.add((JobNode) node);
            }
        }
        for (JobNode node : toCall) {
            node.handle(CompletedExceptionally.exceptionOf(proposed));
        }
        return true;
    }

    private static final class Empty implements Incomplete {
        private final boolean active;

        Empty(boolean active) {
            this.active = active;
        }

        @Override
        public boolean isActive() {
            return active;
        }

        @Override
        public ChildHandle getParentHandle() {
            return null;
        }
    }
}
