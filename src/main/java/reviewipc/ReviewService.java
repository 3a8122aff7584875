package reviewipc;

import android.os.IInterface;

/**
 * The in-app review service, as a binder interface.
 */
public interface ReviewService extends IInterface {
}
