/*
 * Relays a fingerprint capture request from a calling app to an RD service app and hands the reply
 * back. onCreate calls validateIntent, which finishes at once when the launching intent has no
 * extras and otherwise calls launchCapture. launchCapture turns the extras into a PidOptions XML
 * string, sends it to the chosen package with startActivityForResult and keeps the activity open.
 * onActivityResult then converts the reply, sets it as this activity's result and finishes. The
 * requestCode field ties the outgoing request to the reply it waits for.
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

public final class EvoluteActivity extends AppCompatActivity {
    /**
     * Sent with the capture request and checked in onActivityResult; replies with any other
     * request code are ignored and the activity stays open.
     */
    public final int requestCode = 100;
    public final String environmentKey = "AADHAR_ENVIRONMENT";
    public final String wadhVersionKey = "WADH_VERSION";
    public final String rdPackageKey = "RD_PACKAGE";
    public final String fingerTypeKey = "F_TYPE";
    public final String fingerCountKey = "F_COUNT";
    public final String timeoutKey = "TIMEOUT";
    public final String pidVersionKey = "PIDVER";

    public final void validateIntent() {
        Bundle extras;
        Intent intent = this.getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        } else {
            extras = null;
        }

        // Extras are required because they carry the capture options. Without them the user sees a
        // toast and the activity closes without setting a result, so the caller receives
        // RESULT_CANCELED.
        if (extras == null) {
            Toast.makeText(this, "Start from Target App", Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            this.launchCapture();
        }

    }

    /**
     * Escapes the five XML-special characters for use inside a double-quoted attribute, e.g. a&"b
     * becomes a&amp;&quot;b. A null input stays null, and concatenation then writes "null".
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
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }

        // The RD_PACKAGE extra replaces this default whenever it is present. An empty string is
        // not null, so it is used as given.
        String packageName = "com.idemia.l1rdservice";
        if (extras != null) {
            String extraPackage = extras.getString(rdPackageKey);
            if (extraPackage != null) {
                packageName = extraPackage;
            }
        }

        Context context = this;

        // The capture intent names both the capture action and the package, so only that app can
        // answer it. It is built only for an installed package.
        if (RdServiceHelper.INSTANCE.isPackageInstalled(packageName, context)) {
            String environment = extras == null ? null : extras.getString(environmentKey);

            Intent captureIntent = new Intent();
            captureIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
            captureIntent.setPackage(packageName);

            // getWadh receives the raw WADH_VERSION extra, null included, and its return fills the
            // wadh attribute.
            String wadhVersion = RdServiceHelper.INSTANCE
                    .getWadh(extras == null ? null : extras.getString(wadhVersionKey));

            // Each option takes the extra when it is non-empty and a fixed default otherwise. For
            // example, an absent F_TYPE gives fType 2, and an empty TIMEOUT gives timeout 20000.
            String fingerType = RdServiceHelper.INSTANCE.isNullOrEmpty(extras == null ? null : extras.getString(fingerTypeKey))
                    ? "2"
                    : (extras == null ? null : extras.getString(fingerTypeKey));

            String fingerCount = RdServiceHelper.INSTANCE.isNullOrEmpty(extras == null ? null : extras.getString(fingerCountKey))
                    ? "1"
                    : (extras == null ? null : extras.getString(fingerCountKey));

            String timeout = RdServiceHelper.INSTANCE.isNullOrEmpty(extras == null ? null : extras.getString(timeoutKey))
                    ? "20000"
                    : (extras == null ? null : extras.getString(timeoutKey));

            String pidVersion = RdServiceHelper.INSTANCE.isNullOrEmpty(extras == null ? null : extras.getString(pidVersionKey))
                    ? "2.0"
                    : (extras == null ? null : extras.getString(pidVersionKey));

            // Every caller-supplied value passes through escapeXmlAttribute, so a quote or
            // ampersand in an extra stays inside its attribute. iCount, iType, otp, format, posh
            // and the CustOpts parameters are fixed text.
            String pidOptions = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver =\"1.0\"><Opts env=\""
                    + escapeXmlAttribute(environment)
                    + "\" fCount=\""
                    + escapeXmlAttribute(fingerCount)
                    + "\" fType=\""
                    + escapeXmlAttribute(fingerType)
                    + "\" iCount=\"\" iType=\"\" format=\"0\" pidVer=\""
                    + escapeXmlAttribute(pidVersion)
                    + "\" timeout=\""
                    + escapeXmlAttribute(timeout)
                    + "\" otp=\"\" wadh=\""
                    + escapeXmlAttribute(wadhVersion)
                    + "\" posh=\"UNKNOWN\"/><CustOpts><Param name=\"bt_capture\" value=\"Y\"/><Param name=\"mode_before_capture\" value=\"2\"/><Param name=\"mode_after_capture\" value=\"1\"/></CustOpts></PidOptions>";

            Log.d("", "Evolute PID_OPTIONS " + pidOptions);
            captureIntent.putExtra("PID_OPTIONS", pidOptions);

            try {
                // Returning here keeps the activity alive so onActivityResult can receive the
                // reply; every other path falls through to finish.
                this.startActivityForResult(captureIntent, this.requestCode);
                return;
            } catch (Exception e) {
                // If starting the capture throws, the caller gets RESULT_CANCELED with a JSON
                // error string under the Error extra.
                Intent errorIntent = new Intent();
                errorIntent.putExtra("Error",
                        "{\"errStr\":\"Couldn't find required RDService application. Please check the configuration.\"}");
                setResult(Activity.RESULT_CANCELED, errorIntent);
            }
        } else {
            // When the package is missing, the user is told and prompted to install it, and the
            // activity then finishes with no result set.
            Toast.makeText(context, "Please install the package.", Toast.LENGTH_LONG).show();
            RdServiceHelper.INSTANCE.promptInstall(context, packageName);
        }


        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String responseKey = "PID_DATA";
        // The output always carries PID_DATA. It holds the converted JSON as a string, null when
        // conversion returns null, or an empty string when parsing or conversion throws.
        if (requestCode == this.requestCode) {
            Intent output = new Intent();
            try {
                // The response is parsed with convertPidData's flag true. The device's resultCode is
                // passed on unchanged whether parsing succeeds or not.
                JSONObject responseObj = RdServiceHelper.INSTANCE.convertPidData(
                        DataParser.parse(data != null ? data.getStringExtra(responseKey) : null), true, null);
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
        Log.d("EvoluteActivity", "in Evolute activity");
        this.validateIntent();
    }

}
