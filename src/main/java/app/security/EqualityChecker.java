/*
 * Compares a candidate with the text StringCodec decodes from a hex value; a null candidate throws
 * NullPointerException.
 */
package app.security;

public final class EqualityChecker {
    public static boolean matchesEncoded(String encoded, String candidate) {
        return candidate.equals(StringCodec.xorDecode(StringCodec.hexToBytes(encoded)));
    }
}
