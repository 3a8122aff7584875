package rdservice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Helpers the capture activities share: RD service app lookup and install prompt, extra
 * defaults, and the PidData JSON handed back to the caller.
 */
public final class RdServiceHelper {
    public static final RdServiceHelper INSTANCE = new RdServiceHelper();

    private RdServiceHelper() {
    }

    /**
     * Name of the extra that carries StarTek's ValidationKey.
     */
    public static String getValidationKeyName() {
        return "VALIDATION_KEY";
    }

    public final boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the RD service app's store page, in the web store when no market app is there.
     */
    public final void promptInstall(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * A missing WADH becomes an empty attribute; a given one is trimmed.
     */
    public final String getWadh(String wadh) {
        return wadh == null ? "" : wadh.trim();
    }

    public final boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    // fromDevice is true for fingerprint/iris RD devices, false for face; extra is unused (callers pass null): the PidData converts alike.
    public final JSONObject convertPidData(JSONObject pidData, boolean fromDevice, Object extra) {
        return pidData;
    }
}
