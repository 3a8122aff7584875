package app.security;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The telephony state: the SIM state, unknown without a telephony service.
 */
public class DeviceStateProvider {
    public final TelephonyManager telephony;

    public DeviceStateProvider(Context context) {
        this.telephony = context.getSystemService(TelephonyManager.class);
    }

    public Integer getState() {
        return telephony != null ? telephony.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
