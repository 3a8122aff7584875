/*
 * Holds the settings, collectors, package name and enabled flag a check runs with, and builds its
 * request by serializing the device info collector into a JSON payload.
 */
package app.security;

import org.json.JSONException;

/**
 * A check whose request carries the device info payload.
 */
public class SecurityCheck {
    public final CheckSettings checkSettings;
    public final DeviceInfoCollector deviceInfoCollector;
    public final MetricsCollector metricsCollector;
    public final String packageName;
    /**
     * Kept apart from checkSettings; TaskFactory fills it from settings.isEnabled(), so both carry
     * the same flag there.
     */
    public final boolean isEnabled;

    public SecurityCheck(CheckSettings checkSettings, DeviceInfoCollector deviceInfoCollector, MetricsCollector metricsCollector, String packageName, boolean isEnabled) {
        this.checkSettings = checkSettings;
        this.deviceInfoCollector = deviceInfoCollector;
        this.metricsCollector = metricsCollector;
        this.packageName = packageName;
        this.isEnabled = isEnabled;
    }

    public org.json.JSONObject buildRequest() throws JSONException {
        // A new serializer is made on each call, and any JSONException it throws reaches the
        // caller.
        return new DeviceInfoSerializer().toPayload(deviceInfoCollector);
    }
}
