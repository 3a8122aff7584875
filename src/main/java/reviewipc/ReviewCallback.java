package reviewipc;

import android.os.Bundle;

/**
 * Receives the review service's answer.
 */
public interface ReviewCallback {
    void onResult(Bundle bundle);
}
