/*
 * Runs a PAN verification screen. `launch` packs the PAN, branch employee code and caller extras
 * into an Intent. `onCreate` reads the identifier from manifest metadata and refuses to start
 * without it, then wires the submit button and fills the form from the Intent. `verifyPan`
 * validates the PAN, builds a JSON request from the identifier, PAN, branch code and every
 * remaining extra, and runs an `EkycRequestTask` with this activity as its `Callback`. The task
 * reports back through `onSuccess`, which opens the returned URL, or through `onError`, which
 * shows a dialog.
 */
package com.calrirex.ekyc.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.network.Callback;
import app.network.EkycRequestTask;
import app.network.LayoutIds;
import app.network.StringIds;
import app.network.ViewIds;

import browser.TabIntent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoEkycMainActivity extends AppCompatActivity implements Callback {

    /**
     *
     * @param context For Context Calling
     * @param pan      Pan Number
     * @param employeeCode Branch Employee Code
     * @param extraDetails Additional Data
     */
    public static void launch(Context context, String pan, String employeeCode, HashMap<String, String> extraDetails) {
        // A null employeeCode is accepted and only an empty string is rejected; extraDetails must
        // be non-null because its key set is read directly.
        if (employeeCode != null && employeeCode.isEmpty())
            throw new IllegalArgumentException("Branch Code Should not be Empty");

        Intent intent = new Intent(context, MoEkycMainActivity.class);
        intent.putExtra("pan", pan);
        // The "pan" and "branch code" keys must match the ones `readIntentExtras` reads back and
        // removes.
        intent.putExtra("branch code", employeeCode);
        Set<String> extrasSet = extraDetails.keySet();
        for (String key : extrasSet) {
            String value = extraDetails.get(key);
            // Entries with a null key or null value are skipped rather than put into the Intent.
            if (key != null && value != null)
                intent.putExtra(key, value);
        }
        context.startActivity(intent);
    }

    //Identifier
    public String apiKey = "";

    public ProgressBar progressBar;
    public EkycRequestTask verifyTask;
    public EditText panInput;
    public Button submitButton;
    public String branchCode;
    public Bundle extraParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ACTIVITY_EKYC_MAIN);
        loadApiKey();
        checkIdentifier();
        panInput = findViewById(ViewIds.PAN_INPUT);
        submitButton = findViewById(ViewIds.SUBMIT_BUTTON);
        progressBar = findViewById(ViewIds.PROGRESS_BAR);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPan();
            }
        });
        readIntentExtras();
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String pan = bundle.getString("pan");
                // Removing these keys leaves only the caller's extras in `extraParams`, so the PAN
                // and branch code are not sent a second time under their extra names.
                bundle.remove("pan");

                branchCode = bundle.getString("branch code");
                bundle.remove("branch code");

                extraParams = bundle;

                panInput.setText(pan);
            }
        }
    }

    public final void loadApiKey() {
        try {
            ApplicationInfo appInfo = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                // A missing key yields "", which makes `checkIdentifier` throw right after this.
                apiKey = metaData.getString("com.calrirex.ekyc.key", "");
            }
            // Only whether a key was found is logged, not the key itself.
            Log.d(getApplicationContext().getClass().getSimpleName(), "apiKey set = " + !apiKey.isEmpty());
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, `apiKey` stays "" and `checkIdentifier` stops the
            // activity.
            e.printStackTrace();
        }
    }

    public String getPanNumber() {
        // Surrounding spaces are trimmed, so " ABCDE1234F " still passes the pattern check.
        return panInput.getText().toString().trim();
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void verifyPan() {
        final String pan = getPanNumber();
        String errorMessage = getPanError(pan);
        if (errorMessage != null) {
            panInput.setError(errorMessage);
            return;
        }
        // The earlier task is asked to cancel before a new one starts, so repeated taps do not
        // leave two requests running against this callback.
        if (verifyTask != null) {
            verifyTask.cancel(true);
        }
        showProgress();
        JSONObject requestParams = null;
        try {
            requestParams = new JSONObject();
            requestParams.put("PANNo", pan);
            requestParams.put("IdentifierID", apiKey);
            requestParams.put("BranchEmpCode", branchCode);
            // Each extra is copied as a string. `launch` only stores strings, so `getString` finds
            // them. An extra named PANNo, IdentifierID or BranchEmpCode replaces the value put
            // above, because `JSONObject.put` overwrites.
            Set<String> keys = extraParams.keySet();
            for (String key : keys) {
                requestParams.put(key, extraParams.getString(key));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passing `this` as the `Callback` routes the result to `onSuccess` or `onError`.
        verifyTask = new EkycRequestTask(this, requestParams);
        verifyTask.execute(pan);
    }

    public final void openUrl(String url) {
        try {
            Context context = getApplicationContext();
            TabIntent.Builder builder = new TabIntent.Builder();
            TabIntent customTabsIntent = builder.build();

            // Any exception from the tab route falls back to an `ACTION_VIEW` Intent started from
            // this activity.
            customTabsIntent.open(context, Uri.parse(url));
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void checkIdentifier() {
        // This relies on `loadApiKey` having run first; `onCreate` calls it before any views are
        // looked up.
        if (apiKey.isEmpty())
            throw new IllegalStateException("Identifier cannot be empty");
    }

    /**
     * @param pan
     * @return null when pan is valid else the error message
     */
    public final String getPanError(String pan) {
        // Returns an empty-input message first, then a format message. Null means the PAN may be
        // sent.
        if (pan.isEmpty()) {
            return getString(StringIds.ERROR_EMPTY_PAN);
        } else if (!isValidPan(pan)) {
            return getString(StringIds.ERROR_INVALID_PAN);
        }
        return null;
    }

    public final Boolean isValidPan(String pan) {
        // Five uppercase letters, four digits, then one uppercase letter, and `matches()` requires
        // the whole string. "ABCDE1234F" passes, while "abcde1234f" fails because nothing
        // uppercases the input, and "ABCD1234F" fails with only four letters.
        String expression = "[A-Z]{5}[0-9]{4}[A-Z]{1}";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(pan);
        return matcher.matches();
    }

    @Override
    public void onSuccess(String url) {
        // The input is cleared before the URL is opened, so the form is empty when the user
        // returns.
        panInput.setText("");
        hideProgress();
        openUrl(url);
    }

    @Override
    public void onError(Throwable e, String msg) {
        progressBar.setVisibility(View.GONE);
        // The throwable's message takes precedence over `msg`; when both are null the progress bar
        // is hidden and no dialog is shown.
        if (e != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(StringIds.DIALOG_OK, null);
            builder.setTitle(StringIds.DIALOG_TITLE);
            builder.setMessage(e.getMessage());
            builder.show();
        } else if (msg != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(StringIds.DIALOG_OK, null);
            builder.setTitle(StringIds.DIALOG_TITLE);
            builder.setMessage(msg);
            builder.show();
        }
    }
}
