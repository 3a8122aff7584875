package app.security;

import android.content.Context;

/**
 * Gives the layer its storage in the app's private directory.
 */
public class StorageProvider {
    public final Context context;
    public final SecureIdentityStore storage;

    public StorageProvider(Context context) {
        this.context = context;
        this.storage = new SecureIdentityStore(context.getDir("security", Context.MODE_PRIVATE));
    }

    public SecureIdentityStore getStorage() {
        return storage;
    }
}
