/*
 * Keeps a symmetric secret key in a Java KeyStore by filling in the hooks of KeyStoreKeyManager:
 * building the entry, its protection parameters and a cipher check. KeyConfig holds the expected
 * alias, algorithm, size in bytes, purposes, block mode and padding. buildEntry and
 * buildProtection turn that config into a SecretKeyEntry and a KeyProtection. loadKeyInfo reads
 * the stored key's KeyInfo back through a SecretKeyFactory and rejects it unless purposes, size
 * and algorithm all match the config. isInsideSecureHardware answers only through that validated
 * path.
 */
package app.security;

import android.annotation.SuppressLint;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public class AesKeyStore extends KeyStoreKeyManager {
    public final KeyConfig config;

    public static class KeyConfig extends KeyStoreKeyManager.KeyAliasPair {
        public final String blockMode;
        /**
         * Size in bytes, not bits: validateKeyInfo divides KeyInfo's bit count by 8 before
         * comparing, and buildEntry allocates exactly this many bytes.
         */
        public final int keySize;
        public final String padding;
        public final int purposes;

        public KeyConfig(String keyAlias, int keySize, String keyAlgorithm, int purposes, String blockMode, String padding) {
            super(keyAlias, keyAlgorithm);
            // Rejecting zero or negative sizes here means buildEntry never allocates an empty or
            // negative-length key array.
            if (keySize <= 0) {
                throw new IllegalArgumentException(StringCodec.decodeString(""));
            }
            this.keySize = keySize;
            this.purposes = purposes;
            this.blockMode = blockMode;
            this.padding = padding;
        }

        public String getBlockMode() {
            return this.blockMode;
        }

        public int getKeySize() {
            return this.keySize;
        }

        public String getPadding() {
            return this.padding;
        }

        public int getPurposes() {
            return this.purposes;
        }
    }

    public AesKeyStore(KeyConfig config, KeyStore keyStore) {
        super(config, keyStore);
        this.config = config;
    }

    public final KeyInfo getKeyInfo(SecretKey key) throws KeyManagerException {
        try {
            // Translates the key into KeyInfo using a factory for the key's own algorithm from a
            // named provider. A spec failure becomes keyError, while a missing algorithm or
            // provider, or a provider fault, becomes keyInitError.
            return (KeyInfo) SecretKeyFactory.getInstance(key.getAlgorithm(), StringCodec.decodeString("")).getKeySpec(key, KeyInfo.class);
        } catch (InvalidKeySpecException e) {
            throw keyError(e);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | ProviderException e) {
            throw keyInitError(e);
        }
    }

    public final void validateKeyInfo(Key key, KeyInfo keyInfo) throws KeyManagerException {
        int purposes = keyInfo.getPurposes();
        // KeyInfo reports bits, so dividing by 8 gives the byte count kept in the config; for
        // example, a 256-bit key gives 32.
        int keySize = keyInfo.getKeySize() / 8;
        String algorithm = key.getAlgorithm();
        // Any single mismatch in purposes, size or algorithm fails the whole check with code
        // -7779.
        if (purposes != this.config.getPurposes() || keySize != this.config.getKeySize() || !this.config.getKeyAlgorithm().equals(algorithm)) {
            throw new KeyManagerException(-7779, null);
        }
    }

    @Override // app.security.KeyStoreKeyManager
    @SuppressLint("WrongConstant")
    public KeyStore.ProtectionParameter buildProtection(Date date) {
        // Purposes, block modes and paddings all come from the config, and the key is not tied to
        // user authentication.
        return new KeyProtection.Builder(this.config.getPurposes()).setBlockModes(this.config.getBlockMode()).setEncryptionPaddings(this.config.getPadding()).setUserAuthenticationRequired(false).setUserAuthenticationValidityDurationSeconds(Integer.MAX_VALUE).build();
    }

    @Override // app.security.KeyStoreKeyManager
    public Key extractKey(KeyStore.Entry entry) {
        // The cast relies on the entry being the SecretKeyEntry type that getEntryClass declares;
        // any other entry type throws ClassCastException.
        return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
    }

    @Override // app.security.KeyStoreKeyManager
    public KeyStore.Entry buildEntry(Date date) {
        // Wraps a fresh byte array of keySize bytes under the configured algorithm name.
        return new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[this.config.getKeySize()], this.config.getKeyAlgorithm()));
    }

    @Override // app.security.KeyStoreKeyManager
    public void initCipher(Key key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // The cipher is initialised for encryption and then discarded, so the observable effect is
        // whether it throws for an unknown transformation, padding or unusable key.
        Cipher.getInstance(StringCodec.decodeString("")).init(Cipher.ENCRYPT_MODE, key);
    }

    public KeyInfo loadKeyInfo() throws KeyManagerException {
        // The key comes from the base class, and the cast to SecretKey assumes it holds a secret
        // key; validation runs before the info is returned.
        Key keyInstance = getKey();
        KeyInfo keyInfo = getKeyInfo((SecretKey) keyInstance);
        validateKeyInfo(keyInstance, keyInfo);
        return keyInfo;
    }

    @Override // app.security.KeyStoreKeyManager
    public boolean isInsideSecureHardware() throws KeyManagerException {
        return loadKeyInfo().isInsideSecureHardware();
    }

    @Override // app.security.KeyStoreKeyManager
    public Class<? extends KeyStore.Entry> getEntryClass() {
        return KeyStore.SecretKeyEntry.class;
    }
}
