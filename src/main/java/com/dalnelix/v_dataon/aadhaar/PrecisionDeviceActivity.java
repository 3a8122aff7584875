/*
 * Bridges a calling app and a fingerprint RD service app. It reads capture settings from its
 * launch extras, builds a PidOptions XML request and starts the service through the
 * "in.gov.uidai.rdservice.fp.CAPTURE" action. The flow runs from onCreate to checkLaunchExtras to
 * startCapture, which either keeps the activity open to await the service or finishes it.
 * onActivityResult turns the returned PID_DATA XML into JSON and hands it back under the service's
 * own result code. The final fields, fixed in the constructor, hold the extra key names and the
 * request code that both halves share.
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

public final class PrecisionDeviceActivity extends AppCompatActivity {
    /**
     * Request code sent with the capture call; onActivityResult acts only on replies carrying this
     * value, 100.
     */
    public final int requestCode;
    public final String environmentKey;
    public final String wadhKey;
    public final String packageKey;
    public final String fTypeKey;
    public final String fCountKey;
    public final String timeoutKey;
    public final String pidVerKey;


    public PrecisionDeviceActivity() {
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
        // Without extras there are no capture settings, so the activity shows a hint and closes
        // instead of starting a capture.
        if (bundle == null) {
            Toast.makeText(this, "Start from Target App", Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            this.startCapture();
        }
    }

    public final void startCapture() {
        Bundle bundle = this.getIntent() != null ? this.getIntent().getExtras() : null;
        String packageName = bundle == null ? null : bundle.getString(this.packageKey);
        // A built-in RD service package is used only when the RD_PACKAGE extra is null; an empty
        // string is kept as given.
        packageName = packageName == null ? "in.co.precisionit.innaitaadhaar" : packageName;
        String RD_SERVICE_PACKAGE = packageName;

        // When the service app is not installed, no request is built: the user is pointed to an
        // install and the activity finishes.
        if (RdServiceHelper.INSTANCE.isPackageInstalled(RD_SERVICE_PACKAGE, this)) {
            String AADHAAR_ENVIRONMENT = bundle == null ? null : bundle.getString(this.environmentKey);
            Intent intent = new Intent();
            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
            intent.setPackage(RD_SERVICE_PACKAGE);
            String WADH = bundle == null ? null : bundle.getString(this.wadhKey);
            WADH = RdServiceHelper.INSTANCE.getWadh(WADH);

            String F_TYPE = bundle == null ? null : bundle.getString(this.fTypeKey);
            // Each setting falls back to a default when the helper reports it null or empty. With
            // no extras set, the request gets fType "2", fCount "1", timeout "20000" and pidVer
            // "2.0".
            F_TYPE = RdServiceHelper.INSTANCE.isNullOrEmpty(F_TYPE) ? "2" : (bundle == null ? null : bundle.getString(this.fTypeKey));
            String F_COUNT = bundle == null ? null : bundle.getString(this.fCountKey);
            F_COUNT = RdServiceHelper.INSTANCE.isNullOrEmpty(F_COUNT) ? "1" : (bundle == null ? null : bundle.getString(this.fCountKey));
            String TIMEOUT = bundle == null ? null : bundle.getString(this.timeoutKey);
            TIMEOUT = RdServiceHelper.INSTANCE.isNullOrEmpty(TIMEOUT) ? "20000" : (bundle == null ? null : bundle.getString(this.timeoutKey));
            String PIDVER = bundle == null ? null : bundle.getString(this.pidVerKey);
            PIDVER = RdServiceHelper.INSTANCE.isNullOrEmpty(PIDVER) ? "2.0" : (bundle == null ? null : bundle.getString(this.pidVerKey));

            // Every caller value passes through xmlAttr, so a quote or angle bracket stays inside
            // its attribute; iCount, iType and otp stay empty, and format is fixed at 0.
            String CAPTURE_PID_OPTION = '<' + "?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"" + '?' + "><PidOptions ver =\"1.0\">" + "<Opts env=\"" + xmlAttr(AADHAAR_ENVIRONMENT) + "\" fCount=\"" + xmlAttr(F_COUNT) + "\" fType=\"" + xmlAttr(F_TYPE) + "\" iCount=\"\" iType=\"\" format=\"0\" pidVer=\"" + xmlAttr(PIDVER) + "\" timeout=\"" + xmlAttr(TIMEOUT) + "\" otp=\"\" wadh=\"" + xmlAttr(WADH) + "\" posh=\"UNKNOWN\"/>";
            CAPTURE_PID_OPTION = CAPTURE_PID_OPTION + "</PidOptions>";
            Log.d("", "Precision PID_OPTIONS " + CAPTURE_PID_OPTION);
            intent.putExtra("PID_OPTIONS", CAPTURE_PID_OPTION);
            try {
                // On success the method returns without finishing, which keeps the activity alive
                // for onActivityResult.
                this.startActivityForResult(intent, this.requestCode);
                return;
            }
            catch (Exception exception) {
                // The error is returned as JSON text under the Error extra.
                intent = new Intent();
                intent.putExtra("Error", "{\"errStr\":\"Couldn't find required RDService application. Please check the configuration.\"}");
                // The caller sees RESULT_CANCELED, and execution then falls through to finish.
                this.setResult(Activity.RESULT_CANCELED, intent);
            }
        } else {
            Toast.makeText(this, "Please install the package.", Toast.LENGTH_LONG).show();
            RdServiceHelper.INSTANCE.promptInstall(this, RD_SERVICE_PACKAGE);
        }
        // Reached on both the missing-package and the failed-launch paths. The missing-package
        // path sets no result, so the caller gets the default cancelled result.
        this.finish();
    }

    /**
     * Escapes the five XML special characters for a double-quoted attribute; for example, 5"x
     * becomes 5&quot;x. A null value yields the text "null".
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
    public void onActivityResult(int receivedRequestCode, int resultCode, Intent data) {
        super.onActivityResult(receivedRequestCode, resultCode, data);
        if (receivedRequestCode == this.requestCode) {
            Intent intent = new Intent();

            try {
                String pidXml = data == null ? null : data.getStringExtra("PID_DATA");
                JSONObject pidJson = RdServiceHelper.INSTANCE.convertPidData(DataParser.parse(pidXml), true, null);
                // A null conversion result gives a null PID_DATA extra rather than an empty one.
                intent.putExtra("PID_DATA", pidJson == null ? null : pidJson.toString());
                this.setResult(resultCode, intent);
                this.finish();
            }
            catch (Exception e) {
                // On any parse or conversion failure the caller still gets the service's
                // resultCode, but with an empty PID_DATA string. A success code can therefore
                // arrive with no data.
                intent.putExtra("PID_DATA", "");
                this.setResult(resultCode, intent);
                this.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(this.getClass().getSimpleName(), "in Precision device activity");
        this.checkLaunchExtras();
    }
}
