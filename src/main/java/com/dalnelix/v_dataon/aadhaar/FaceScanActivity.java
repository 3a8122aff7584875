/*
 * Relays a face capture request to a face RD service app and passes its reply back to the caller.
 * onCreate calls validateIntent, which finishes when the launching intent has no extras and
 * otherwise calls launchCapture. launchCapture picks the app package from the environment extra,
 * builds a PidOptions XML request, starts the capture for a result and stays open.
 * onActivityResult converts the reply, sets it as the result and finishes.
 */
package com.dalnelix.v_dataon.aadhaar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import parser.DataParser;
import org.json.JSONObject;

import rdservice.RdServiceHelper;

import kotlin.jvm.internal.Intrinsics;

public final class FaceScanActivity extends AppCompatActivity {
    /**
     * Must match the check in onActivityResult, which ignores replies carrying other request
     * codes.
     */
    public final int requestCode = 100;
    public final String pidVersionKey = "PIDVER";
    public final String txnIdKey = "TXN_ID";
    public final String wadhVersionKey = "WADH_VERSION";
    public final String environmentKey = "AADHAR_ENVIRONMENT";

    public final void validateIntent() {
        Bundle extras;
        Intent intent = this.getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        } else {
            extras = null;
        }

        // Without extras the activity closes with no result set, so the caller receives
        // RESULT_CANCELED.
        if (extras == null) {
            Toast.makeText(this, "Start from Target App", Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            this.launchCapture();
        }

    }

    /**
     * Replaces &, <, >, double quotes and single quotes with their XML entities so extras can sit
     * inside double-quoted attributes; null is returned unchanged.
     */
    private static String escapeXmlAttribute(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public final void launchCapture() {
        Bundle extras = null;
        Intent intent = this.getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }

        String environment = extras != null ? extras.getString(this.environmentKey) : null;
        // Only the environment value P selects the in.gov.uidai.facerd package. PP, any other
        // value and a missing extra all keep the nonprod package.
        String packageName = "in.gov.uidai.facerd.nonprod";
        if (Intrinsics.areEqual(environment, "P")) {
            packageName = "in.gov.uidai.facerd";
        } else if (Intrinsics.areEqual(environment, "PP")) {
            packageName = "in.gov.uidai.facerd.nonprod";
        }

        Context context = this;
        // The request is sent only when the chosen package is installed. Otherwise the user is
        // prompted to install it and the activity finishes without a result.
        if (RdServiceHelper.INSTANCE.isPackageInstalled(packageName, context)) {

            Intent captureIntent = new Intent();
            captureIntent.setAction("in.gov.uidai.rdservice.face.CAPTURE");
            captureIntent.setPackage(packageName);

            String wadhVersion = RdServiceHelper.INSTANCE
                    .getWadh(extras == null ? null : extras.getString(wadhVersionKey));

            // PIDVER defaults to 2.0 and TXN_ID defaults to an empty string when the extra is
            // missing or empty.
            String pidVersion = RdServiceHelper.INSTANCE.isNullOrEmpty(extras == null ? null : extras.getString(pidVersionKey))
                    ? "2.0"
                    : (extras == null ? null : extras.getString(pidVersionKey));

            String txnId = RdServiceHelper.INSTANCE.isNullOrEmpty(extras == null ? null : extras.getString(txnIdKey))
                    ? ""
                    : (extras == null ? null : extras.getString(txnIdKey));

            // Unlike the fingerprint request, env sits on PidOptions rather than Opts, and the
            // transaction id goes into a CustOpts parameter. All caller values are escaped.
            String pidOptions = "<PidOptions ver=\"1.0\" env=\""
                    + escapeXmlAttribute(environment)
                    + "\"><Opts format=\"0\" pidVer=\""
                    + escapeXmlAttribute(pidVersion)
                    + "\" otp=\"\" wadh=\""
                    + escapeXmlAttribute(wadhVersion)
                    + "\"/><CustOpts><Param name=\"txnId\" value=\""
                    + escapeXmlAttribute(txnId)
                    + "\"/></CustOpts></PidOptions>";

            Log.d("", "Face Scanner PID_OPTIONS " + pidOptions);
            // The request travels in the request extra, not PID_OPTIONS.
            captureIntent.putExtra("request", pidOptions);

            try {
                // Returning keeps the activity open for the reply. A launch failure instead sets
                // RESULT_CANCELED with a JSON Error extra before finish.
                this.startActivityForResult(captureIntent, this.requestCode);
                return;
            } catch (Exception e) {
                Intent errorIntent = new Intent();
                errorIntent.putExtra("Error",
                        "{\"errStr\":\"Couldn't find required RDService application. Please check the configuration.\"}");
                setResult(Activity.RESULT_CANCELED, errorIntent);
            }
        } else {
            Toast.makeText(context, "Please install the package.", Toast.LENGTH_LONG).show();
            RdServiceHelper.INSTANCE.promptInstall(context, packageName);
        }


        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent output = new Intent();
        String responseKey = "response";
        // Logs only whether a response string arrived, not its content.
        Log.d("FaceScanActivity", "data received: " + (data != null && data.getStringExtra(responseKey) != null));
        // A thrown parse or conversion error yields an empty PID_DATA string, while a null
        // conversion result yields a null extra.
        if (requestCode == this.requestCode) {
            try {
                // convertPidData gets the flag false for face data. The output always uses the PID_DATA
                // key, although the input key is "response".
                JSONObject responseObj = RdServiceHelper.INSTANCE.convertPidData(
                        DataParser.parse(data != null ? data.getStringExtra(responseKey) : null), false, null);
                output.putExtra("PID_DATA",
                        responseObj != null ? responseObj.toString() : null);
                setResult(resultCode, output);
                finish();
            } catch (Exception e) {
                output.putExtra("PID_DATA", "");
                setResult(resultCode, output);
                finish();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.validateIntent();
    }

}
