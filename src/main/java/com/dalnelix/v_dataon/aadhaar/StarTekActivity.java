/*
 * Carries a capture request from a calling app to a fingerprint RD service app and carries the
 * reply back. onCreate calls checkLaunchExtras, which requires launch extras and then calls
 * startCapture. That method builds a PidOptions XML, with defaults for missing values, an empty
 * Demo element and a CustOpts block holding an optional validation key, and starts the service
 * through the "in.gov.uidai.rdservice.fp.CAPTURE" action. onActivityResult converts the returned
 * PID_DATA XML to JSON and returns it under the service's result code.
 */
package com.dalnelix.v_dataon.aadhaar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import parser.DataParser;

import rdservice.RdServiceHelper;

public  final class StarTekActivity extends AppCompatActivity {
    public final int requestCode;
    public  final String environmentKey;
    public  final String wadhKey;
    public  final String packageKey;
    public  final String fTypeKey;
    public  final String fCountKey;
    public  final String timeoutKey;
    public  final String pidVerKey;

    public StarTekActivity() {
        this.requestCode = 100;
        this.environmentKey = "AADHAR_ENVIRONMENT";
        this.wadhKey = "WADH_VERSION";
        this.packageKey = "RD_PACKAGE";
        this.fTypeKey = "F_TYPE";
        this.fCountKey = "F_COUNT";
        this.timeoutKey = "TIMEOUT";
        this.pidVerKey = "PIDVER";
    }

    public final void checkLaunchExtras() {
        Bundle bundle = this.getIntent() != null ? this.getIntent().getExtras() : null;
        // Without extras there is nothing to configure a capture with, so the activity closes
        // after a hint.
        if (bundle == null) {
            Toast.makeText(this, "Start from Target App", Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            this.startCapture();
        }
    }

    public final void startCapture() {
        Bundle bundle = this.getIntent() != null ? this.getIntent().getExtras() : null;
        if (bundle != null) {
            bundle.getString("DEVICE_TYPE");
        }
        String packageName = bundle == null ? null : bundle.getString(this.packageKey);
        // A built-in package name is used only when the RD_PACKAGE extra is null; an empty string
        // passes through as given.
        String RD_SERVICE_PACKAGE =
          packageName == null ? "com.acpl.registersdk_l1" : packageName;

        // When the service app is not installed, no request is built: the user gets an install
        // prompt and the activity finishes.
        if (RdServiceHelper.INSTANCE.isPackageInstalled(RD_SERVICE_PACKAGE, this)) {
            String AADHAAR_ENVIRONMENT = bundle == null ? null : bundle.getString(this.environmentKey);
            Intent intent = new Intent();
            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
            intent.setPackage(RD_SERVICE_PACKAGE);
            String WADH = bundle == null ? null : bundle.getString(this.wadhKey);
            WADH = RdServiceHelper.INSTANCE.getWadh(WADH);
            String F_TYPE = bundle == null ? null : bundle.getString(this.fTypeKey);
            // Each setting falls back to a default when the helper reports it null or empty: fType
            // "2", fCount "1", timeout "20000" and pidVer "2.0". Otherwise the extra is read again
            // and used as is.
            F_TYPE = RdServiceHelper.INSTANCE.isNullOrEmpty(F_TYPE) ? "2" : (bundle == null ? null : bundle.getString(this.fTypeKey));
            String F_COUNT = bundle == null ? null : bundle.getString(this.fCountKey);
            F_COUNT = RdServiceHelper.INSTANCE.isNullOrEmpty(F_COUNT) ? "1" : (bundle == null ? null : bundle.getString(this.fCountKey));
            String TIMEOUT = bundle == null ? null : bundle.getString(this.timeoutKey);
            TIMEOUT = RdServiceHelper.INSTANCE.isNullOrEmpty(TIMEOUT) ? "20000" : (bundle == null ? null : bundle.getString(this.timeoutKey));
            String PIDVER = bundle == null ? null : bundle.getString(this.pidVerKey);
            PIDVER = RdServiceHelper.INSTANCE.isNullOrEmpty(PIDVER) ? "2.0" : (bundle == null ? null : bundle.getString(this.pidVerKey));

            // Caller values go through xmlAttr so a quote or angle bracket stays inside its
            // attribute. pTimeout is fixed at 20000 whatever the TIMEOUT extra holds.
            String CAPTURE_PID_OPTION = "<PidOptions><Opts fCount=\"" + xmlAttr(F_COUNT) + "\" fType=\"" + xmlAttr(F_TYPE) + "\" format=\"0\" pidVer=\"" + xmlAttr(PIDVER) + "\" timeout=\"" + xmlAttr(TIMEOUT) + "\" pTimeout=\"" + "20000" + "\" pgCount=\"0\" pGesture=\"0\" otp=\"\" wadh=\"" + xmlAttr(WADH) + "\" posh=\"" + "UNKNOWN,UNKNOWN" + "\" " + "env=\"" + xmlAttr(AADHAAR_ENVIRONMENT) + "\"/>";

            CAPTURE_PID_OPTION = CAPTURE_PID_OPTION + "<Demo></Demo>";
            CAPTURE_PID_OPTION = CAPTURE_PID_OPTION + "<CustOpts>";
            String validationKey = this.getIntent().getStringExtra(RdServiceHelper.getValidationKeyName());
            // The extra's name comes from the helper. A missing or empty value becomes an empty
            // string, which leaves CustOpts with no Param.
            validationKey = RdServiceHelper.INSTANCE.isNullOrEmpty(validationKey) ? "" : (bundle == null ? null : bundle.getString(RdServiceHelper.getValidationKeyName()));

            // With a key of abc, the block becomes <CustOpts><Param name="ValidationKey"
            // value="abc"/> </CustOpts>, trailing space included.
            CAPTURE_PID_OPTION = CAPTURE_PID_OPTION + (String.valueOf(validationKey).length() > 0 ? ("<Param name=\"ValidationKey\" value=\""   + xmlAttr(validationKey) + "\"/> ") : "");
            CAPTURE_PID_OPTION = CAPTURE_PID_OPTION + "</CustOpts>";
            CAPTURE_PID_OPTION = CAPTURE_PID_OPTION + "</PidOptions>";
            // The validation key is masked so it does not end up in the log
            String loggedPidOption = validationKey != null && validationKey.length() > 0 ? CAPTURE_PID_OPTION.replace(xmlAttr(validationKey), "****") : CAPTURE_PID_OPTION;
            // The masked copy is only for the log; the request sent below keeps the real key.
            // Masking replaces the escaped form as it is written in the XML: a key a&b appears as
            // a&amp;b, and every occurrence of that text becomes ****.
            Log.d("", "Startek PID_OPTIONS " + loggedPidOption);
            intent.putExtra("PID_OPTIONS", CAPTURE_PID_OPTION);
            try {
                // Returning without finishing keeps the activity alive to receive the service's
                // reply.
                this.startActivityForResult(intent, this.requestCode);
                return;
            }
            catch (Exception exception) {
                // The caller gets RESULT_CANCELED, with the error returned as JSON under the
                // Error extra.
                intent = new Intent();
                intent.putExtra("Error", "{\"errStr\":\"Couldn't find required RDService application. Please check the configuration.\"}");
                this.setResult(Activity.RESULT_CANCELED, intent);
            }
        } else {
            Toast.makeText(this, "Please install the package.", Toast.LENGTH_LONG).show();
            RdServiceHelper.INSTANCE.promptInstall(this, RD_SERVICE_PACKAGE);
        }
        // Covers both the missing-package path, which sets no result, and the failed-launch path,
        // which has set RESULT_CANCELED.
        this.finish();
    }

    /**
     * Escapes the five XML special characters for a double-quoted attribute; for example, a<b
     * becomes a&lt;b. A null value yields the text "null".
     */
    private static String xmlAttr(String value) {
        if (value == null) {
            return String.valueOf(value);
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(ch); break;
            }
        }
        return sb.toString();
    }

    @Override
    public void onActivityResult(int receivedRequestCode, int resultCode, Intent intent) {
        super.onActivityResult(receivedRequestCode, resultCode, intent);
        // Replies under any other request code are not handled, and the activity is not finished
        // for them.
        if (receivedRequestCode == this.requestCode) {
            Intent output = new Intent();
            try {
                String pidXml = intent == null ? null : intent.getStringExtra("PID_DATA");
                JSONObject pidJson = RdServiceHelper.INSTANCE.convertPidData(DataParser.parse(pidXml), true, null);
                output.putExtra("PID_DATA", pidJson == null ? null : pidJson.toString());
                this.setResult(resultCode, output);
                this.finish();
            }
            catch (Exception  e) {
                // A parse or conversion failure still reports the service's resultCode, now with
                // an empty PID_DATA string.
                output.putExtra("PID_DATA","");
                this.setResult(resultCode, output);
                this.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.checkLaunchExtras();
    }
}
