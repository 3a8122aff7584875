/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using one fixed key and
 * IV built from UTF-8 text. Ciphertext travels as Base64.
 */
package app.network;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final byte[] KEY_BYTES = "YOUR_16_BYTE_KEY".getBytes(UTF8);
    public static final byte[] IV_BYTES = "YOUR_16_BYTE_IV_".getBytes(UTF8);

    public static final IvParameterSpec IV_SPEC = new IvParameterSpec(IV_BYTES);
    public static final SecretKeySpec KEY_SPEC = new SecretKeySpec(KEY_BYTES, "AES");


    /**
     * Any failure, from malformed Base64 to a padding error, returns an empty string instead of
     * throwing.
     */
    public static String decrypt(String encrypted) {
        try {
            byte[] cipherBytes = Base64.decode(encrypted, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY_SPEC, IV_SPEC);
            byte[] bytes = cipher.doFinal(cipherBytes);
            return new String(bytes, UTF8);
        } catch (Exception ignore) {
            return "";
        }
    }

    public static String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY_SPEC, IV_SPEC);

            byte[] bytes = cipher.doFinal(value.getBytes(UTF8));
            String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);

            // Base64.DEFAULT splits its output into lines, so the line breaks are removed to keep
            // the token on a single line.
            return encoded.replace("\n", "").replace("\r", "");
        } catch (Exception ignore) {
            return "";
        }
    }
}
