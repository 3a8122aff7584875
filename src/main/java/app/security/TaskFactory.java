package app.security;

import android.content.Context;

import policy.SecurityPolicy;

/**
 * Builds the layer's checks from the policy. Nothing is built until a check is asked for.
 */
public class TaskFactory {
    public final StorageProvider provider;
    public final SecurityPolicy policy;
    public final Context context;
    public final CheckSettings settings;

    public TaskFactory(StorageProvider provider, SecurityPolicy policy, Context context, CheckSettings settings) {
        this.provider = provider;
        this.policy = policy;
        this.context = context;
        this.settings = settings;
    }

    public static TaskFactory create(StorageProvider provider, SecurityPolicy policy, Context context, CheckSettings settings) {
        return new TaskFactory(provider, policy, context, settings);
    }

    /**
     * The accessibility check, with the device info it reports.
     */
    public SecurityCheck createAccessibilityCheck(MetricsCollector metrics) {
        return new AccessibilityAppList(settings, new DeviceInfoCollector(context), metrics,
                policy.allowedPackages, policy.packageName, settings.isEnabled());
    }
}
