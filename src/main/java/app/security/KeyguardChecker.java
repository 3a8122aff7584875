/*
 * Wraps KeyguardManager to report whether the device is protected, using the device-level check on
 * API 23 and above and the keyguard check on older releases.
 */
package app.security;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public class KeyguardChecker {

    public final KeyguardManager keyguardManager;

    public KeyguardChecker(KeyguardManager keyguardManager) {
        this.keyguardManager = keyguardManager;
    }

    /**
     * Returns null rather than a checker when no manager is available, so callers must check for
     * null; DeviceInfoCollector turns that case into a placeholder.
     */
    public static KeyguardChecker create(Context context) {
        KeyguardManager manager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getSystemService(KeyguardManager.class)
                : (KeyguardManager) context.getSystemService(StringCodec.decodeString("88278880D8A39729"));
        return manager != null ? new KeyguardChecker(manager) : null;
    }

    public boolean isSecure() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? isDeviceSecure() : isKeyguardSecure();
    }

    public final boolean isKeyguardSecure() {
        return keyguardManager.isKeyguardSecure();
    }

    public final boolean isDeviceSecure() {
        return keyguardManager.isDeviceSecure();
    }
}
