/*
 * Static wrappers that pass straight through to members of Natives.a and return their results
 * unchanged; verifyHashes first rejects a null array.
 */
package app.security;

import com.zallador.talsec_security.security.Natives;

public final class NativeBridge {
    public static final NativeBridge instance = new NativeBridge();

    public static final boolean verifyHashes(String[] hashes) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(hashes, StringCodec.decodeString(""));
        return Natives.a.b(hashes);
    }

    public static final String[] getHashes() {
        return Natives.a.i();
    }

    public static final boolean isDeviceSecure() {
        return Natives.a.j();
    }
}
