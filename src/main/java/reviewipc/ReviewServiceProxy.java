package reviewipc;

import android.os.IBinder;

/**
 * The review service of another process, reached through its binder.
 */
public class ReviewServiceProxy implements ReviewService {
    public final IBinder remote;

    public ReviewServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
