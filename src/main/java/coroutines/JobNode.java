/*
 * Base for handlers attached to a Job. dispose removes the node from that job, and the node
 * reports itself active with no parent handle.
 */
package coroutines;

import kotlin.jvm.internal.Intrinsics;

public abstract class JobNode extends CancelHandler implements DisposableHandle, Incomplete {
    public Job job;

    /**
     * Throws if setJob has not been called, so dispose and toString need the job set first.
     */
    public final Job getJob() {
        Job job = this.job;
        if (job == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
        }

        return job;
    }

    public final void setJob(Job job) {
        this.job = job;
    }

    @Override
    public ChildHandle getParentHandle() {
        return null;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void dispose() {
        this.getJob().removeNode(this);
    }

    @Override
    public String toString() {
        return DebugStringsKt.getClassSimpleName(this) + '@' + DebugStringsKt.getHexAddress(this) + "[job@" + DebugStringsKt.getHexAddress(this.getJob()) + ']';
    }
}
