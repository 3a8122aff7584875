package coroutines.internal;

import android.os.Handler;
import android.os.Looper;

import coroutines.MainCoroutineDispatcher;
import kotlin.coroutines.CoroutineContext;

/**
 * Holds the Main dispatcher: its blocks are posted to a Handler on Android's main Looper.
 */
public final class MainDispatcherHolder {
    public static final MainCoroutineDispatcher dispatcher = new MainCoroutineDispatcher() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void dispatch(CoroutineContext context, Runnable block) {
            handler.post(block);
        }

        @Override
        public String toString() {
            return "Dispatchers.Main";
        }
    };
}
