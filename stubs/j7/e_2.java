// Stand-in for Play services' availability check (GoogleApiAvailability), answered from the package manager.
package j7;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();

    public static e_2 p() {
        return INSTANCE;
    }

    /** 0 when Play services is installed and enabled, 1 when missing, 3 when disabled. */
    public int i(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.google.android.gms", 0);
            return info.enabled ? 0 : 3;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
