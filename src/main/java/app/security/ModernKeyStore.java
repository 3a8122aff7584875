package app.security;

import android.security.keystore.KeyProperties;

import java.security.KeyStore;

/**
 * The AES key store for API 31 and up, where KeyInfo gives the key's security level.
 */
public class ModernKeyStore extends AesKeyStore {
    public ModernKeyStore(KeyConfig config, KeyStore keyStore) {
        super(config, keyStore);
    }

    @Override // app.security.AesKeyStore
    public boolean isInsideSecureHardware() throws KeyManagerException {
        int level = loadKeyInfo().getSecurityLevel();
        return level == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT || level == KeyProperties.SECURITY_LEVEL_STRONGBOX;
    }
}
