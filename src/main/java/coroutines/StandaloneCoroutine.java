package coroutines;

import if_.Unit;
import lf.Continuation;
import lf.CoroutineContext;
import mf.IntrinsicsKt;
import tf.Function2;
import ig.CancellableKt;

public final class StandaloneCoroutine extends AbstractCoroutine {
    public final Continuation<Unit> continuation;

    public StandaloneCoroutine(CoroutineContext parentContext, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        super(parentContext, false);
        // The block is created but not started. This coroutine is both its receiver and its
        // completion, and it starts only in onCancelled.
        this.continuation = IntrinsicsKt.createCoroutineUnintercepted(block, this, this);
    }

    @Override
    public void onCancelled() {
        CancellableKt.startCoroutineCancellable(this.continuation, this);
    }
}
