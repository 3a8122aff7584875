/*
 * Turns one DeviceInfoCollector into a JSON payload: a flat object of security state, with a
 * nested object of build and hardware details. Every value comes from the collector's getters, so
 * the collector's placeholder strings pass through unchanged and no defaults are added here.
 */
package app.security;

import org.json.JSONException;

public class DeviceInfoSerializer {

    /**
     * The key strings are decoded once, when the class loads; changing any of them changes the key
     * names in the produced JSON.
     */
    public static final String KEY_DEVICE_STATE = StringCodec.decodeString("90279292DFAB9134");
    public static final String KEY_BIOMETRIC_STATUS = StringCodec.xorDecode(StringCodec.hexToBytes("812B9E8AC8B697241BDC"));
    public static final String KEY_SIM_STATE = StringCodec.xorDecode(StringCodec.hexToBytes("8B35B386CEA9802933CAC4B808EB03E8"));
    public static final String KEY_ADB_ENABLED = StringCodec.xorDecode(StringCodec.hexToBytes("8A31B083CF878B2C1AC3D8BF"));
    public static final String KEY_PLAY_SERVICES = StringCodec.xorDecode(StringCodec.hexToBytes("8B2382A0C2AD82211DE2D2B909E60FD5F70E541484C78A"));
    public static final String KEY_ROOT_DETECTED = StringCodec.xorDecode(StringCodec.hexToBytes("8B2382AFD8A3922811E2D2B909E60FD5F70E541484C78A"));
    public static final String KEY_SECURITY_PATCH = StringCodec.xorDecode(StringCodec.hexToBytes("90279292DFAB913428CEC9B808"));
    public static final String KEY_BUILD_ID = StringCodec.xorDecode(StringCodec.hexToBytes("8137988BC991802111C1C8A330F805F6F70E5604"));
    public static final String KEY_BUILD_FINGERPRINT = StringCodec.xorDecode(StringCodec.hexToBytes("812D9E93FEA7892416DAC58B12E51AE3E0085B"));
    public static final String KEY_BUILD_TAGS = StringCodec.xorDecode(StringCodec.hexToBytes("90279D8EC3B79D0017CBD8"));
    public static final String KEY_HARDWARE_TYPE = StringCodec.xorDecode(StringCodec.hexToBytes("90279D8EC3B79D0816C9D2A903EF07E3FC0864148BC7BA3E757C5EC0F0"));
    public static final String KEY_SAFETYNET = StringCodec.xorDecode(StringCodec.hexToBytes("90279D8EC3B79D0816CEDFB705EE38E3F410471E93"));
    public static final String KEY_VERIFIED_BOOT = StringCodec.xorDecode(StringCodec.hexToBytes("90279D8EC3B79D0816C9D2A903EF0ED4F71A4E1884D6"));
    public static final String KEY_DEVICE_INFO = StringCodec.xorDecode(StringCodec.hexToBytes("90279D8EC3B79D1D0AC0CDBE12FE03E3E1"));

    /**
     * Calling this runs the collector's live keyguard, biometric and telephony queries at that
     * moment, while the other values were fixed when the collector was built.
     */
    public org.json.JSONObject toPayload(DeviceInfoCollector collector) throws JSONException {
        org.json.JSONObject json = new org.json.JSONObject();
        // These fields are always written. Only the biometric status and the security patch are skipped
        // when null.
        json.put(KEY_DEVICE_STATE, collector.getKeyguardState());
        String biometricStatus = collector.getBiometricStatus();
        if (biometricStatus != null) {
            json.put(KEY_BIOMETRIC_STATUS, biometricStatus);
        }
        // The telephony entry is the toString form of whatever getState returns.
        json.put(KEY_SIM_STATE, collector.getTelephonyInfo());
        json.put(KEY_ADB_ENABLED, collector.getAdbEnabledString());
        // These two are written as JSON booleans, whereas the adb state above is written as the
        // string "true" or "false".
        json.put(KEY_PLAY_SERVICES, collector.isGooglePlayAvailable());
        json.put(KEY_ROOT_DETECTED, collector.isRootDetected());

        // Build and hardware details go into a separate object nested under its own key, not at
        // the top level.
        org.json.JSONObject deviceInfo = new org.json.JSONObject();
        deviceInfo.put(KEY_BUILD_ID, collector.getBuildId());
        deviceInfo.put(KEY_BUILD_FINGERPRINT, collector.getBuildFingerprint());
        deviceInfo.put(KEY_BUILD_TAGS, collector.getBuildTags());
        deviceInfo.put(KEY_HARDWARE_TYPE, collector.getHardwareType());
        deviceInfo.put(KEY_SAFETYNET, collector.getSafetyNetFlag());
        deviceInfo.put(KEY_VERIFIED_BOOT, collector.getVerifiedBootFlag());
        json.put(KEY_DEVICE_INFO, deviceInfo);

        String securityPatch = collector.getSecurityPatch();
        if (securityPatch != null) {
            json.put(KEY_SECURITY_PATCH, securityPatch);
        }
        return json;
    }
}
