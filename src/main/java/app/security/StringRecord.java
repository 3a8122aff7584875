/*
 * A report record that writes one string under its key and compares equal by key and value.
 */
package app.security;

import org.json.JSONException;

import java.util.Objects;

public class StringRecord implements ReportRecord {
    public final String key;
    public final String value;

    public StringRecord(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override // app.security.ReportRecord
    public void writeTo(org.json.JSONObject target) throws JSONException {
        // With org.json, a null value removes any existing entry under the key instead of storing
        // null.
        target.put(this.key, this.value);
    }

    // ReportQueue compares the records of two reports, so equal entries must be equal records.
    @Override
    public boolean equals(Object other) {
        return other instanceof StringRecord && Objects.equals(key, ((StringRecord) other).key)
                && Objects.equals(value, ((StringRecord) other).value);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares.
        return Objects.hash(key, value);
    }
}
