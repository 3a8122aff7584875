package app.security;

import java.security.KeyStore;

/**
 * The AES key store for API 28 to 30: the key's protection and hardware check as AesKeyStore makes them.
 */
public class LegacyKeyStore extends AesKeyStore {
    public LegacyKeyStore(KeyConfig config, KeyStore keyStore) {
        super(config, keyStore);
    }
}
