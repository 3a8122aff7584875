/*
 * A checked exception carrying an integer code with its message; KeyStoreKeyManager gives each
 * failure kind its own negative code.
 */
package app.security;

public class KeyManagerException extends Exception {
    public final int code;

    public KeyManagerException(int code, String message) {
        this(code, message, null);
    }

    public KeyManagerException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
