/*
 * Pairs a key with a JSON object and puts that object into a target JSON object under the key.
 */
package app.security;

import org.json.JSONException;

public class DataRecord implements ReportRecord {
    public final String key;
    public final org.json.JSONObject value;

    public DataRecord(String key, org.json.JSONObject value) {
        this.key = key;
        // A null value is replaced with an empty JSONObject, so writeTo always stores an object.
        if (value == null) {
            this.value = new org.json.JSONObject();
        } else {
            this.value = value;
        }
    }

    @Override // app.security.ReportRecord
    public void writeTo(org.json.JSONObject target) throws JSONException {
        target.put(this.key, this.value);
    }
}
