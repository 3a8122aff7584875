/*
 * Routes a launch to one device-specific capture activity, chosen by the DEVICE_TYPE extra, and
 * forwards every extra to it. It then relays that activity's result code and data back to its own
 * caller and closes.
 */
package com.dalnelix.v_dataon.aadhaar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;

public final class SDKLauncherActivity extends AppCompatActivity {
    public final String deviceTypeKey = "DEVICE_TYPE";

    public final void launchDeviceActivity() {
        Bundle bundle = this.getIntent() != null ? this.getIntent().getExtras() : null;
        if (bundle == null) {
            this.finish();
        } else {
            String deviceType = bundle.getString(this.deviceTypeKey);
            Log.d("SDKLauncherActivity", "bundle DeviceType " + deviceType);
            Intent intent;
            // Upper-casing with Locale.ROOT makes the match case-insensitive and independent of
            // the device locale; for example, "sdk009" becomes "SDK009" and selects
            // PrecisionDeviceActivity.
            String upperDeviceType = deviceType != null ? deviceType.toUpperCase(Locale.ROOT) : null;

            if (upperDeviceType != null) {
                switch (upperDeviceType) {
                    case "SDK009":
                        intent = new Intent(this, PrecisionDeviceActivity.class);
                        intent.putExtras(bundle);
                        // Returning here keeps this activity open until the chosen activity
                        // reports back. Request code 1 is not checked later.
                        this.startActivityForResult(intent, 1);
                        return;
                    case "MANTRAIRIS":
                        intent = new Intent(this, MantraActivity.class);
                        intent.putExtras(bundle);
                        this.startActivityForResult(intent, 1);
                        return;
                    case "EVOLUTEFP":
                        intent = new Intent(this, EvoluteActivity.class);
                        intent.putExtras(bundle);
                        this.startActivityForResult(intent, 1);
                        return;
                    case "FACESCANNER":
                        intent = new Intent(this, FaceScanActivity.class);
                        intent.putExtras(bundle);
                        this.startActivityForResult(intent, 1);
                        return;
                    case "STARTREKL1FP":
                        intent = new Intent(this, StarTekActivity.class);
                        intent.putExtras(bundle);
                        this.startActivityForResult(intent, 1);
                        return;
                    default:
                        break;
                }
            }

            // Reached for a missing or unrecognised device type. Finishing without setting a
            // result leaves the caller with the default cancelled result.
            this.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The child's result code and intent, including any PID_DATA or Error extra, pass through
        // unchanged, whatever the request code.
        this.setResult(resultCode, intent);
        this.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.launchDeviceActivity();
    }
}
