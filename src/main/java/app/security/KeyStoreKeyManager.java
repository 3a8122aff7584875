package app.security;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * A key kept under an alias in a loaded KeyStore. The subclass builds the entry and its protection
 * and checks that a cipher accepts the key.
 */
public abstract class KeyStoreKeyManager implements KeyManager {
    public final KeyAliasPair aliasPair;
    public final KeyStore keyStore;

    public static class KeyAliasPair {
        public final String keyAlias;
        public final String keyAlgorithm;

        public KeyAliasPair(String keyAlias, String keyAlgorithm) {
            this.keyAlias = keyAlias;
            this.keyAlgorithm = keyAlgorithm;
        }

        public String getKeyAlias() {
            return keyAlias;
        }

        public String getKeyAlgorithm() {
            return keyAlgorithm;
        }
    }

    public KeyStoreKeyManager(KeyAliasPair aliasPair, KeyStore keyStore) {
        this.aliasPair = aliasPair;
        this.keyStore = keyStore;
    }

    public abstract KeyStore.ProtectionParameter buildProtection(Date date);

    public abstract Key extractKey(KeyStore.Entry entry);

    public abstract KeyStore.Entry buildEntry(Date date);

    public abstract void initCipher(Key key) throws GeneralSecurityException;

    public abstract Class<? extends KeyStore.Entry> getEntryClass();

    @Override // app.security.KeyManager
    public abstract boolean isInsideSecureHardware() throws KeyManagerException;

    /**
     * Loads the key under the alias, storing a new entry first when there is none.
     */
    @Override // app.security.KeyManager
    public synchronized Key getKey() throws KeyManagerException {
        String alias = aliasPair.getKeyAlias();
        try {
            if (!keyStore.containsAlias(alias)) {
                Date now = new Date();
                keyStore.setEntry(alias, buildEntry(now), buildProtection(now));
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (!getEntryClass().isInstance(entry)) {
                throw new KeyManagerException(-7779, null);
            }
            Key key = extractKey(entry);
            initCipher(key);
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw keyInitError(e);
        } catch (GeneralSecurityException e) {
            throw keyError(e);
        }
    }

    /** The key store refused or lost the key. */
    public KeyManagerException keyError(Exception e) {
        return new KeyManagerException(-7773, null, e);
    }

    /** The algorithm or provider the key needs is missing. */
    public KeyManagerException keyInitError(Exception e) {
        return new KeyManagerException(-7774, null, e);
    }
}
