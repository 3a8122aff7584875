package app.security;

/**
 * The layer's stored state: flags kept as bits over the secure storage.
 */
public class CacheStore {
    public static final class Flag {
        public static final BitFlagTable.BitFlag CHECK_ENABLED = new BitFlagTable.BitFlag(0, 0);
    }

    public final BitFlags state;

    public CacheStore(SecureIdentityStore storage) {
        this.state = new BitFlags(storage);
    }

    public BitFlags getState() {
        return state;
    }
}
