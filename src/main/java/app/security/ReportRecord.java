package app.security;

import org.json.JSONException;

/**
 * One named entry of a report, written into the report's JSON object.
 */
public interface ReportRecord {
    void writeTo(org.json.JSONObject target) throws JSONException;
}
