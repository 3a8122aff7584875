/*
 * Builds a KeyManager over the Android keystore for one fixed alias, picking one of three
 * implementations by API level. All three get the same key configuration from buildSpec, so only
 * the wrapping class differs between Android versions.
 */
package app.security;

import android.os.Build;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KeyStoreFactory {

    public static final String KEY_ALIAS = StringCodec.decodeString("D07392829AF0837C1E9ADBEA57EF0EE5AA4C1044DF93C0342B6E5ACCBDB3C36F8021C1D79AFADD741A978FB951BC52B7A3451B4CD69A9C372F6E099BB1B1CF6F");
    public static final String CIPHER_NAME = StringCodec.xorDecode(StringCodec.hexToBytes("A207A2"));

    /**
     * The keystore is loaded before the version check, so a load failure throws
     * KeyManagerException on every API level. API 31 and above gets the modern class, 28 to 30 the
     * legacy one, and anything older the default AES class.
     */
    public static KeyManager createKeyStoreProvider() throws KeyManagerException {
        KeyStore ks = loadKeyStore();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return createModern(KEY_ALIAS, ks);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return createLegacy(KEY_ALIAS, ks);
        }

        return createDefault(KEY_ALIAS, ks);
    }

    public static KeyManager createDefault(String keystoreAlias, KeyStore keyStore) {
        return new AesKeyStore(buildSpec(keystoreAlias), keyStore);
    }

    public static AesKeyStore.KeyConfig buildSpec(String keystoreAlias) {
        // Every implementation receives these same literal values with the encrypt purpose, so
        // changing one here affects all API levels at once.
        return new AesKeyStore.KeyConfig(
                keystoreAlias,
                16,
                StringCodec.decodeString("A207A2"),
                KeyProperties.PURPOSE_ENCRYPT,
                StringCodec.xorDecode(StringCodec.hexToBytes("A000B2")),
                StringCodec.xorDecode(StringCodec.hexToBytes("AD2DA186C9A68C231F"))
        );
    }

    public static KeyStore loadKeyStore() throws KeyManagerException {
        try {
            KeyStore ks = KeyStore.getInstance(StringCodec.decodeString("A22C9595C2AB81061DD6EEAF0FF80F"));
            // Loading with null is how the Android keystore provider is initialised, since it has
            // no stream or password to read.
            ks.load(null);
            return ks;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            // Every checked exception from getting or loading the keystore is wrapped into one
            // KeyManagerException with a fixed code, and the original is kept as the cause.
            throw new KeyManagerException(-7772, StringCodec.decodeString("A6308388DFE2922511C3D8FB0CE50BE2FB12455DA6E9AA"), e);
        }
    }

    public static KeyManager createLegacy(String keystoreAlias, KeyStore keyStore) {
        return new LegacyKeyStore(buildSpec(keystoreAlias), keyStore);
    }

    public static KeyManager createModern(String keystoreAlias, KeyStore keyStore) {
        return new ModernKeyStore(buildSpec(keystoreAlias), keyStore);
    }
}
