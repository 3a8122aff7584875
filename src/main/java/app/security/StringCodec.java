/*
 * Converts a hex string to bytes and XORs them with the repeating static key to produce text;
 * decodeString chains the two steps.
 */
package app.security;

/* Decodes hex strings that were XOR-encoded with the static key. */
public class StringCodec {
    public static byte[] key = {};

    public static String xorDecode(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats by index; for example, with a 2-byte key, byte 3 uses key[1].
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        // Bytes are read with the platform's default charset.
        return new String(result);
    }

    public static byte[] hexToBytes(String s) {
        byte[] bytes = new byte[s.length() / 2];
        // Each pair of hex digits becomes one byte, high digit first; for example, "4f" gives 0x40
        // + 0x0F = 0x4F. An odd length throws an out-of-bounds exception.
        for (int i = 0, j = 0; j < s.length(); i++, j += 2) {
            bytes[i] = (byte) (Character.digit(s.charAt(j), 16) << 4);
            bytes[i] += (byte) Character.digit(s.charAt(j + 1), 16);
        }
        return bytes;
    }

    public static String decodeString(String s) {
        return xorDecode(hexToBytes(s));
    }
}
