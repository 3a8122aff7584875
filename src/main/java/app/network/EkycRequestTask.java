/*
 * Sends one form-encoded POST on a background thread and reports the outcome to a Callback on the
 * main thread. sendRequest encrypts the JSON payload and two fixed field values with AesCipher,
 * URL-encodes them as the body, and decrypts and parses the reply's Output field. doInBackground
 * checks the decrypted Status and wraps the WEBURL, the exception or a message in a Result, which
 * onPostExecute maps onto the callback.
 */
package app.network;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class EkycRequestTask extends AsyncTask<String, String, EkycRequestTask.Result> {

    public static String TAG = EkycRequestTask.class.getCanonicalName();

    public Callback callback;
    public JSONObject payload;

    public EkycRequestTask(Callback callback, JSONObject payload) {
        this.callback = callback;
        this.payload = payload;
    }

    public static JSONObject sendRequest(final String url, final String method, final JSONObject jsonObject) {
        try {

            final String jsonData = jsonObject.toString();

            // HashMap iteration order is not fixed, so the three fields can appear in any order in
            // the body.
            final Map<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("INPUT", AesCipher.encrypt(jsonData));
            nameValuePairs.put("FLAG", AesCipher.encrypt("VALIDATEPANOAO"));
            nameValuePairs.put("Category", AesCipher.encrypt("Registration"));


            StringBuilder body = new StringBuilder();
            int i = 0;
            for (final String key : nameValuePairs.keySet()) {

                try {
                    // The counter puts an ampersand before every pair except the first.
                    if (i != 0) body.append("&");
                    body.append(key).append("=").append(URLEncoder.encode(nameValuePairs.get(key), "UTF-8"));
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                i++;
            }

            URL url_obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) url_obj.openConnection();

            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod(method);

            // This number only tags the two log lines below, so the plain and encrypted entries
            // for one request can be matched.
            int random = (int) (Math.random() * 5000);

            logRequest("Request_Normal", random, url_obj, jsonData);
            logRequest("Request_Encrypt", random, url_obj, body.toString());

            DataOutputStream wr = new DataOutputStream(con.getOutputStream());

            wr.writeBytes(body.toString());
            wr.flush();
            wr.close();


            StringBuilder jsonAsString = new StringBuilder();

            // On any status other than 200 the text stays empty, new JSONObject("") throws, and
            // the general catch returns null.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                    String tempStr;
                    while ((tempStr = reader.readLine()) != null) {
                        jsonAsString.append(tempStr);

                    }
                }
            }
            con.disconnect();

            final JSONObject object = new JSONObject(jsonAsString.toString());
            // decrypt returns an empty string when Output is missing or cannot be decrypted, and
            // parsing that string throws, so the method again returns null.
            final String decrypted = AesCipher.decrypt(object.optString("Output"));

            Log.d("response is", decrypted.length() + " chars");

            return new JSONObject(decrypted);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void logRequest(String label, int random, URL url, String body) {
        // Only the body length is logged, not its contents.
        Log.d(TAG, label + ": [" + random + "] URL=" + url + ", REQUEST=" + body.length() + " chars");
    }

    @Override
    public Result doInBackground(String... params) {
        try {

            // The endpoint comes from the ekyc.url system property, with the built-in address used
            // when the property is unset.
            final JSONObject body = sendRequest(System.getProperty("ekyc.url", "https://kyc.example/EKYC_REVAMP_CONTROLLER/EKYCAPIRequest.aspx"), "POST", payload);

            // A null reply becomes a Result holding only a message. This is the only path that
            // calls onError with a null error.
            if (body == null) return new Result(null, null, "No valid response from the server");

            String status = body.optString("Status");

            // Any Status other than "1", compared without case, throws with the server's Message.
            // It is therefore delivered through the catch as an error, not as a message.
            if (!status.equalsIgnoreCase("1")) {
                String message = nullToEmpty(body.optString("Message"));
                throw new IllegalArgumentException(message);
            } else {
                final String webUrl = nullToEmpty(body.optString("WEBURL"));
                return new Result(webUrl, null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new Result(null, e, null);
        }
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);

        // The checks run in the order url, error, message. A Status of 1 with no WEBURL still
        // reaches onSuccess, with an empty string.
        if (result.url != null) {
            callback.onSuccess(result.url);
        } else if (result.error != null) {
            callback.onError(result.error, null);
        } else if (result.message != null) {
            callback.onError(null, result.message);
        }
    }

    public final String nullToEmpty(final String string) {
        if (string == null) return "";
        return string;
    }

    /**
     * Each construction in doInBackground sets exactly one of the three fields. As a non-static
     * inner class, each Result keeps a reference to its task.
     */
    public class Result {
        public final String url;
        public final Throwable error;
        public final String message;

        public Result(String url, Throwable error, String message) {
            this.url = url;
            this.error = error;
            this.message = message;
        }
    }
}
