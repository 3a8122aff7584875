package app.security;

/**
 * The places of the flags kept in a BitFlags array.
 */
public class BitFlagTable {
    public static class BitFlag {
        public final int byteIndex;
        public final int bitIndex;

        public BitFlag(int byteIndex, int bitIndex) {
            this.byteIndex = byteIndex;
            this.bitIndex = bitIndex;
        }
    }
}
