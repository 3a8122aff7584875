/*
 * Reads and writes strings in the private shared preferences file named "security"; apply updates
 * memory at once and disk later, so a read right after putString already sees the value.
 */
package app.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's private shared preferences.
 */
public class PreferenceStore {
    public final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences("security", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key yields null, not an empty string.
        return preferences.getString(key, null);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
