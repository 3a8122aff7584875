/*
 * Relays an iris capture request to an RD service app and returns its reply to the caller.
 * onCreate calls validateIntent, which finishes when the launching intent has no extras and
 * otherwise calls launchCapture. launchCapture resolves the package, builds a PidOptions XML
 * string with the iris settings, starts the capture for a result and stays open. onActivityResult
 * converts the PID_DATA reply, sets it as the result and finishes.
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

public final class MantraActivity extends AppCompatActivity {
    /**
     * Tags the capture request; onActivityResult handles only replies carrying this code.
     */
    public final int requestCode = 100;
    public final String environmentKey = "AADHAR_ENVIRONMENT";
    public final String wadhVersionKey = "WADH_VERSION";
    public final String rdPackageKey = "RD_PACKAGE";
    public final String irisTypeKey = "I_TYPE";
    public final String irisCountKey = "I_COUNT";
    public final String timeoutKey = "TIMEOUT";
    public final String pidVersionKey = "PIDVER";
    public final String poshKey = "POSH";

    public final void validateIntent() {
        Bundle extras;
        Intent intent = this.getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        } else {
            extras = null;
        }

        // Without extras there are no options to send, so the user sees a toast and the caller
        // gets RESULT_CANCELED because no result is set.
        if (extras == null) {
            Toast.makeText(this, "Start from Target App", Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            this.launchCapture();
        }

    }

    /**
     * Returns the value with &, <, >, double quotes and single quotes replaced by entities, so x<y
     * becomes x&lt;y; null stays null.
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

        // RD_PACKAGE, when present, replaces this default even if it is an empty string, since
        // only null keeps the default.
        String packageName = "com.mantra.mis100v2.rdservice";
        if (extras != null) {
            String extraPackage = extras.getString(rdPackageKey);
            if (extraPackage != null) {
                packageName = extraPackage;
            }
        }

        Context context = this;
        // A missing package shows a toast and an install prompt, and the activity then finishes
        // without a result.
        if (RdServiceHelper.INSTANCE.isPackageInstalled(packageName, context)) {
            String environment = extras == null ? null : extras.getString(environmentKey);

            Intent captureIntent = new Intent();
            // The intent is addressed to one package with the iris capture action, so only that
            // app can receive it.
            captureIntent.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
            captureIntent.setPackage(packageName);

            String wadhVersion = RdServiceHelper.INSTANCE
                    .getWadh(extras == null ? null : extras.getString(wadhVersionKey));

            // Non-empty extras win. Otherwise iType is 0, iCount 1, timeout 60000 and pidVer 2.0;
            // for example, an I_COUNT of "" still gives iCount 1.
            String irisType = RdServiceHelper.INSTANCE.isNullOrEmpty(extras == null ? null : extras.getString(irisTypeKey))
                    ? "0"
                    : (extras == null ? null : extras.getString(irisTypeKey));

            String irisCount = RdServiceHelper.INSTANCE.isNullOrEmpty(extras == null ? null : extras.getString(irisCountKey))
                    ? "1"
                    : (extras == null ? null : extras.getString(irisCountKey));

            String timeout = RdServiceHelper.INSTANCE.isNullOrEmpty(extras == null ? null : extras.getString(timeoutKey))
                    ? "60000"
                    : (extras == null ? null : extras.getString(timeoutKey));

            String pidVersion = RdServiceHelper.INSTANCE.isNullOrEmpty(extras == null ? null : extras.getString(pidVersionKey))
                    ? "2.0"
                    : (extras == null ? null : extras.getString(pidVersionKey));

            // The fCount, fType, pCount and pType attributes are fixed at 0 and posh at UNKNOWN.
            // Each caller value is escaped before it is placed in its attribute, and a null
            // environment appears as the text null.
            String pidOptions = "<PidOptions ver=\"1.0\"><Opts iCount=\""
                    + escapeXmlAttribute(irisCount)
                    + "\" iType=\""
                    + escapeXmlAttribute(irisType)
                    + "\" fCount=\"0\" fType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\""
                    + escapeXmlAttribute(pidVersion)
                    + "\" wadh=\""
                    + escapeXmlAttribute(wadhVersion)
                    + "\" timeout=\""
                    + escapeXmlAttribute(timeout)
                    + "\" posh=\"UNKNOWN\" env=\""
                    + escapeXmlAttribute(environment)
                    + "\"/><Demo></Demo></PidOptions>";

            Log.d("", "Mantra PID_OPTIONS " + pidOptions);
            captureIntent.putExtra("PID_OPTIONS", pidOptions);

            try {
                // Returning here keeps this activity waiting for onActivityResult; all other paths
                // reach finish below.
                this.startActivityForResult(captureIntent, this.requestCode);
                return;
            } catch (Exception e) {
                // A failed launch sends RESULT_CANCELED with a JSON error message under the Error
                // extra.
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
        String responseKey = "PID_DATA";
        Log.d("MantraActivity", "data: " + data);
        Log.d("MantraActivity", "data received: " + (data != null && data.getStringExtra("PID_DATA") != null));
        // Any parse or conversion exception leaves PID_DATA as an empty string, and the device's
        // resultCode is passed through either way.
        if (requestCode == this.requestCode) {
            try {
                // PID_DATA is parsed with convertPidData's flag true, as for fingerprint. A null
                // response produces a null extra.
                JSONObject responseObj = RdServiceHelper.INSTANCE.convertPidData(
                        DataParser.parse(data != null ? data.getStringExtra("PID_DATA") : null), true, null);
                output.putExtra(responseKey,
                        responseObj != null ? responseObj.toString() : null);
                setResult(resultCode, output);
                finish();
            } catch (Exception e) {
                output.putExtra(responseKey, "");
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
