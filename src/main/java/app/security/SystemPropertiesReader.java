package app.security;

import android.annotation.SuppressLint;

/**
 * Reads Android system properties; an unset property reads as an empty string.
 */
public final class SystemPropertiesReader {
    @SuppressLint("PrivateApi")
    public static String read(String key) throws Exception {
        Class<?> properties = Class.forName("android.os.SystemProperties");
        return (String) properties.getMethod("get", String.class).invoke(null, key);
    }
}
