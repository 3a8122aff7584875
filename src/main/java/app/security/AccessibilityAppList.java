/*
 * Collects the package names of enabled accessibility services, and adds an allow-list of package
 * names to the check's JSON request. The static lookup and the request builder do not call each
 * other: the set given to the constructor is what gets serialized, not the result of the lookup.
 */
package app.security;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import org.json.JSONException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccessibilityAppList extends SecurityCheck {

    public static final String ALLOWED_PACKAGES_KEY = StringCodec.decodeString("82219282DEB18C2F11C3D4AF19CB1AF6E1");
    public final Set<String> allowedPackages;

    public AccessibilityAppList(CheckSettings checkSettings, DeviceInfoCollector deviceInfoCollector, MetricsCollector metricsCollector, Set<String> allowedPackages, String packageName, boolean isEnabled) {
        super(checkSettings, deviceInfoCollector, metricsCollector, packageName, isEnabled);
        this.allowedPackages = allowedPackages;
    }

    /**
     * Returns an empty set, never null, when the system service is missing or no services are
     * enabled; otherwise it has one entry per distinct package, so two services from the same
     * package give one name.
     */
    public static Set<String> getEnabledAccessibilityPackages(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(StringCodec.decodeString("82219282DEB18C2F11C3D4AF19"));
        if (manager == null) {
            return new HashSet<>();
        }

        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type instead of filtering
        // by one.
        List<AccessibilityServiceInfo> enabledServices = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (enabledServices == null || enabledServices.isEmpty()) {
            return new HashSet<>();
        }

        Set<String> result = new HashSet<>(enabledServices.size());
        for (AccessibilityServiceInfo serviceInfo : enabledServices) {
            String packageName = serviceInfo.getResolveInfo().serviceInfo.applicationInfo.packageName;
            result.add(packageName);
        }
        return result;
    }

    /**
     * A null allow-list leaves the key out of the request entirely, while an empty set writes an
     * empty array under it.
     */
    @Override
    public org.json.JSONObject buildRequest() throws JSONException {
        org.json.JSONObject request = super.buildRequest();
        if (allowedPackages != null) {
            org.json.JSONArray packageArray = new org.json.JSONArray();
            for (String pkg : allowedPackages) {
                packageArray.put(pkg);
            }
            request.put(ALLOWED_PACKAGES_KEY, packageArray);
        }
        return request;
    }
}
