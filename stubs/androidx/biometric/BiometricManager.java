// Stand-in for AndroidX Biometric's BiometricManager (an AAR not to be had here), over the framework's BiometricManager.
package androidx.biometric;

import android.content.Context;

public class BiometricManager {
    public static final int BIOMETRIC_SUCCESS = 0;
    public static final int BIOMETRIC_ERROR_HW_UNAVAILABLE = 1;
    public static final int BIOMETRIC_ERROR_NONE_ENROLLED = 11;
    public static final int BIOMETRIC_ERROR_NO_HARDWARE = 12;

    public interface Authenticators {
        int BIOMETRIC_WEAK = 0x00FF;
    }

    private final android.hardware.biometrics.BiometricManager framework;

    private BiometricManager(android.hardware.biometrics.BiometricManager framework) {
        this.framework = framework;
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager(context.getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    public int canAuthenticate(int authenticators) {
        // A missing framework service gives NO_HARDWARE here, where AndroidX instead checks
        // fingerprint hardware on older Android versions.
        return framework == null ? BIOMETRIC_ERROR_NO_HARDWARE : framework.canAuthenticate(authenticators);
    }
}
