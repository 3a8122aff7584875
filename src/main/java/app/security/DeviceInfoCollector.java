/*
 * Gathers device properties and exposes them as strings or booleans through getters that
 * DeviceInfoSerializer reads. Most values are computed once in the constructor and cached in final
 * fields, so a later change to a setting is not seen until a new collector is built. Biometric,
 * keyguard and telephony state are instead queried each time their getter runs. Several reads that
 * can fail are caught and turned into fixed placeholder strings or false instead of throwing.
 */
package app.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.biometric.BiometricManager;

import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class DeviceInfoCollector {

    public static final String UNKNOWN = StringCodec.decodeString("86308388DF");
    public final BiometricManager biometric;
    public final KeyguardChecker keyguard;
    public final DeviceStateProvider deviceState;
    public final boolean adbEnabled;
    public final boolean googlePlayAvailable;
    public final boolean rootDetected;
    public final String securityPatch;
    public final String buildId;
    public final String buildFingerprint;
    public final String buildTags;
    public final String hardwareType;
    public final String safetyNetFlag;
    public final String verifiedBootFlag;

    public DeviceInfoCollector(Context context) {
        // The BiometricManager is created only when one of two permissions is granted: the first
        // is checked only on API 28 and later, the second on every level. When neither is granted
        // the field stays null and getBiometricStatus returns null.
        this.biometric = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context.checkSelfPermission(StringCodec.decodeString("822C9595C2AB816308CACFB609F919EFFD120C28B4E7A613524776EBD0D6B21F")) == PackageManager.PERMISSION_GRANTED)
                || context.checkSelfPermission(StringCodec.decodeString("822C9595C2AB816308CACFB609F919EFFD120C28B4E7A61752467CEBD6D4A915AD16")) == PackageManager.PERMISSION_GRANTED
                ? BiometricManager.from(context) : null;
        this.keyguard = KeyguardChecker.create(context);
        this.deviceState = new DeviceStateProvider(context);
        this.adbEnabled = isAdbEnabled(context);
        this.googlePlayAvailable = isPlayServicesAvailable(context);
        this.rootDetected = hasSuPackage(context);
        this.securityPatch = readSecurityPatch();
        this.buildId = readBuildId();
        this.buildFingerprint = readBuildFingerprint();
        this.buildTags = readBuildTags();
        this.hardwareType = readHardwareType();
        this.safetyNetFlag = invokeBooleanMethod(StringCodec.decodeString("8A31A2A2E1AB8B3800EAD3BA02E60FE2"));
        this.verifiedBootFlag = invokeBooleanMethod(StringCodec.decodeString("8A31A2A2E1AB8B3800EAD3BD0FF809E3F6"));
    }

    public final int readAdbSetting(Context context) {
        // The setting defaults to 0 when absent, so a missing value counts as disabled in
        // isAdbEnabled.
        return Settings.Global.getInt(context.getContentResolver(), StringCodec.decodeString("822693B8C8AC842F14CAD9"), 0);
    }

    public String getAdbEnabledString() {
        return String.valueOf(adbEnabled);
    }

    // Empty values and read failures map to distinct placeholder strings
    public final String getSystemPropertyOrDefault(String key) {
        try {
            String value = SystemPropertiesReader.read(key);
            return value != null && !value.isEmpty() ? value : StringCodec.decodeString("8D2D9F82");
        } catch (Exception ignored) {
            return StringCodec.decodeString("86308388DF");
        }
    }

    /**
     * Returns null both when no manager was created and when the query throws SecurityException,
     * so callers cannot tell these apart. Success, no enrollment, and missing or unavailable
     * hardware map to fixed strings; any other status code maps to the same placeholder literal as
     * UNKNOWN.
     */
    public String getBiometricStatus() {
        if (biometric == null) {
            return null;
        }

        try {
            // BIOMETRIC_WEAK accepts Class 2 biometrics or stronger, so a device with only strong
            // sensors also reports success.
            int status = biometric.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
            switch (status) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    return StringCodec.decodeString("8221858EDBA7");
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    return StringCodec.decodeString("8D2D9F82E8AC972214C3D8BF");
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                // Missing hardware and temporarily unavailable hardware fall through to one shared
                // result.
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    return StringCodec.decodeString("8D2DB986DFA6922C0ACA");
                default:
                    return StringCodec.decodeString("86308388DF");
            }
        } catch (SecurityException ignored) {
            return null;
        }
    }

    /**
     * Loads a class by name, calls the named public static no-argument method on it, and turns its
     * Boolean result into "true" or "false". Any Exception gives the placeholder instead: a
     * missing class or method, a non-Boolean return (ClassCastException) or a null return
     * (NullPointerException on unboxing). Any Error, such as a linkage failure, gives the same
     * placeholder.
     */
    @SuppressLint("PrivateApi")
    public final String invokeBooleanMethod(String methodName) {
        try {
            Class<?> targetClass = Class.forName(StringCodec.decodeString("822C9595C2AB816317DC938825C603E8E704"));
            Method method = targetClass.getMethod(methodName);
            return String.valueOf(((Boolean) method.invoke(null)).booleanValue());
        } catch (Exception ignored) {
            return StringCodec.decodeString("86308388DF");
        } catch (Error ignored) {
            return StringCodec.decodeString("86308388DF");
        }
    }

    public final boolean isPlayServicesAvailable(Context context) {
        // Zero is the success status; any other status, such as services missing or needing an
        // update, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    public String getBuildTags() {
        return buildTags;
    }

    /**
     * Checks whether one named package is installed; a null context or a missing package gives
     * false.
     */
    public final boolean hasSuPackage(Context context) {
        if (context == null) {
            return false;
        }

        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(StringCodec.decodeString("802D9CC9C5B7843A1DC693B317E30E"), PackageManager.GET_META_DATA) != null;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    public final String readBuildTags() {
        return getSystemPropertyOrDefault(StringCodec.decodeString("84278597DFAD956D0AC093B90FE51EA8E1194E1489D781"));
    }

    public final boolean isAdbEnabled(Context context) {
        // Only exactly 1 counts as enabled; 0, which is also the default, or any other value
        // counts as disabled.
        return readAdbSetting(context) == 1;
    }

    public String getBuildId() {
        return buildId;
    }

    public final String readBuildId() {
        return getSystemPropertyOrDefault(StringCodec.decodeString("84278597DFAD956D0AC093B915E306E2BC0F47118ECC8C29"));
    }

    public boolean isGooglePlayAvailable() {
        return googlePlayAvailable;
    }

    public boolean isRootDetected() {
        return rootDetected;
    }

    public String getTelephonyInfo() {
        return deviceState.getState().toString();
    }

    public String getKeyguardState() {
        if (keyguard == null) {
            return StringCodec.decodeString("86308388DF");
        }
        // A missing keyguard gives the placeholder; otherwise isSecure picks one of two fixed
        // strings.
        return StringCodec.decodeString(keyguard.isSecure() ? "8F2D928CC8A6" : "962C9D88CEA98029");
    }

    public final String readBuildFingerprint() {
        return getSystemPropertyOrDefault(StringCodec.decodeString("84278582C3A48A3F1BCA"));
    }

    public final String readSecurityPatch() {
        // Taken straight from Build.VERSION rather than through getSystemPropertyOrDefault, so it
        // is never replaced by a placeholder; the serializer skips it when null.
        return Build.VERSION.SECURITY_PATCH;
    }

    public String getSecurityPatch() {
        return securityPatch;
    }

    public String getSafetyNetFlag() {
        return safetyNetFlag;
    }

    public String getVerifiedBootFlag() {
        return verifiedBootFlag;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public String getBuildFingerprint() {
        return buildFingerprint;
    }

    /**
     * Reads only the first line of a file. An IOException gives the read-failure placeholder, and
     * an empty file, where readLine returns null, gives the empty-value placeholder. The marker
     * tests run in order and the first match wins, so a line containing both single-character
     * markers gets the first result.
     */
    public final String readHardwareType() {
        String line;
        File file = new File(StringCodec.decodeString("CC31889482A496620BCAD1B20EFF12A9F712441295C19C"));
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            line = reader.readLine();
        } catch (IOException ignored) {
            return StringCodec.xorDecode(StringCodec.hexToBytes("86308388DF"));
        }

        if (line == null) {
            return StringCodec.xorDecode(StringCodec.hexToBytes("8D2D9F82"));
        }

        if (line.contains(StringCodec.xorDecode(StringCodec.hexToBytes("D3")))) {
            return StringCodec.xorDecode(StringCodec.hexToBytes("9327838AC4B196240ECA"));
        }

        if (line.contains(StringCodec.xorDecode(StringCodec.hexToBytes("D2")))) {
            return StringCodec.xorDecode(StringCodec.hexToBytes("862C9788DFA18C231F"));
        }

        // Reached when the line contains neither marker.
        return StringCodec.xorDecode(StringCodec.hexToBytes("962C9A89C2B58B"));
    }
}
