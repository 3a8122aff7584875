// Stand-in for the device-fingerprint library's fingerprinter (not to be had here): ids computed from the
// device's own settings and build values, handed to the callbacks.
package f3;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class e_2 {
    public enum b_2 {
        V_3
    }

    private final Context context;

    e_2(Context context) {
        this.context = context;
    }

    private String androidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device id: the Android ID and a hash of the build values. */
    public void c(b_2 version, Function1<? super f3.b_2, Unit> listener) {
        listener.invoke(new f3.b_2(androidId(), sha256(Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT)));
    }

    /** The fingerprint (default stability level and hasher): a hash of the build fingerprint and the Android ID. */
    public static void g(e_2 fingerprinter, b_2 version, Object stabilityLevel, Object hasher,
                         Function1<? super String, Unit> listener, int defaults, Object marker) {
        listener.invoke(sha256(Build.FINGERPRINT + fingerprinter.androidId()));
    }

    private static String sha256(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
