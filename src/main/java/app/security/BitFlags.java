/*
 * Holds a byte array of bit flags, loaded once from SecureIdentityStore. setBitValue and setFlag
 * write the whole array back after each change, while setBit and clearBit alone change only memory
 * until commit is called.
 */
package app.security;

public class BitFlags {
    public final byte[] bits;
    public final SecureIdentityStore store;

    public BitFlags(SecureIdentityStore store) {
        this.store = store;
        this.bits = store.loadSecret();
    }

    public final void clearBit(int byteIndex, int bitIndex) {
        // Masks out one bit; for example, bitIndex 3 on 0xFF gives 0xF7. A byteIndex outside the
        // array throws ArrayIndexOutOfBoundsException.
        this.bits[byteIndex] = (byte) (~(1 << bitIndex) & this.bits[byteIndex]);
    }

    public final void commit() {
        this.store.saveSecret(this.bits);
    }

    public final void setBit(int byteIndex, int bitIndex) {
        this.bits[byteIndex] = (byte) (this.bits[byteIndex] | (1 << bitIndex));
    }

    public final void setBitValue(int byteIndex, int bitIndex, boolean bitValue) {
        if (bitValue) {
            setBit(byteIndex, bitIndex);
        } else {
            clearBit(byteIndex, bitIndex);
        }
        commit();
    }

    public void setFlag(BitFlagTable.BitFlag flag, boolean bitValue) {
        setBitValue(flag.byteIndex, flag.bitIndex, bitValue);
    }
}
