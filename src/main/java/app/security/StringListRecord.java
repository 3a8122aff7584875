/*
 * A report record that writes its key with a string list as a JSON array, and is equal to another
 * record with the same key and an equal list.
 */
package app.security;

import org.json.JSONException;

import java.util.List;
import java.util.Objects;

public class StringListRecord implements ReportRecord {
    public final String key;
    public final List<String> values;

    public StringListRecord(String key, List<String> values) {
        this.key = key;
        this.values = values;
    }

    @Override // app.security.ReportRecord
    public void writeTo(org.json.JSONObject target) throws JSONException {
        // A null list writes nothing, like a null certificate list.
        if (values != null) {
            // The JSONArray is filled from the list when written, so later changes to the list do
            // not alter the written object.
            target.put(this.key, new org.json.JSONArray(values));
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringListRecord && Objects.equals(key, ((StringListRecord) other).key)
                && Objects.equals(values, ((StringListRecord) other).values);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal records hash alike in sets and
        // maps.
        return Objects.hash(key, values);
    }
}
