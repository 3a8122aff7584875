package app.security;

import java.security.Key;

/**
 * A key kept in a key store: getKey loads it, making it on first use.
 */
public interface KeyManager {
    Key getKey() throws KeyManagerException;

    /**
     * Whether the key is kept in secure hardware.
     */
    boolean isInsideSecureHardware() throws KeyManagerException;
}
