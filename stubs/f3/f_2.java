// Stand-in for the device-fingerprint library's factory (not to be had here): gives the fingerprinter.
package f3;

import android.content.Context;

public final class f_2 {
    public static e_2 a(Context context) {
        return new e_2(context);
    }
}
