/*
 * Persists a token and a public key in PreferenceStore, storing the key as Base64 of its encoded
 * form and rebuilding it with a KeyFactory on load. The Base64 flags used when saving must match
 * those used when loading.
 */
package app.security;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class PublicKeyStore {

    public static final String TOKEN_KEY = StringCodec.decodeString("812B9F83C4AC821219C1D9A90FE30ED9FB18");
    public static final String PUBLIC_KEY_KEY = StringCodec.xorDecode(StringCodec.hexToBytes("812B9F83C4AC821208DADFB709E935EDF705"));

    public final PreferenceStore storage;

    public PublicKeyStore(Context context) {
        storage = new PreferenceStore(context);
    }

    public void setToken(String token) {
        storage.putString(TOKEN_KEY, token);
    }

    public void savePublicKey(PublicKey publicKey) {
        // NO_WRAP keeps the stored string on one line with no newlines, matching the decode call
        // in loadPublicKey.
        String encodedKey = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
        storage.putString(StringCodec.decodeString("812B9F83C4AC821208DADFB709E935EDF705"), encodedKey);
    }

    public boolean hasToken() {
        return storage.contains(TOKEN_KEY);
    }

    /**
     * Null means no token has been stored; the contains check comes before any read of the entry.
     */
    public String getToken() {
        if (!storage.contains(TOKEN_KEY)) {
            return null;
        }
        return storage.getString(StringCodec.xorDecode(StringCodec.hexToBytes("812B9F83C4AC821219C1D9A90FE30ED9FB18")));
    }

    public PublicKey loadPublicKey() {
        if (!storage.contains(StringCodec.decodeString("812B9F83C4AC821208DADFB709E935EDF705"))) {
            return null;
        }

        String encodedKey = storage.getString(StringCodec.xorDecode(StringCodec.hexToBytes("812B9F83C4AC821208DADFB709E935EDF705")));
        // A public key's getEncoded output is normally X.509 SubjectPublicKeyInfo, which is why an
        // X509EncodedKeySpec can rebuild it.
        byte[] keyBytes = Base64.decode(encodedKey, Base64.NO_WRAP);

        try {
            KeyFactory keyFactory = KeyFactory.getInstance(StringCodec.xorDecode(StringCodec.hexToBytes("B111B0")));
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            // Failures while building the key give null, the same result as a missing entry.
            return null;
        }
    }
}
