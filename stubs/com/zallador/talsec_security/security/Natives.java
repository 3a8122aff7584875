// Stand-in for the security layer's native library (not to be had here): it holds no signing hashes
// and makes no native device check.
package com.zallador.talsec_security.security;

import java.util.Arrays;
import java.util.HashSet;

public final class Natives {
    public static final Natives a = new Natives();

    private final String[] hashes = new String[0];

    /** Whether every given hash is one the library holds. */
    public boolean b(String[] given) {
        return new HashSet<>(Arrays.asList(hashes)).containsAll(Arrays.asList(given));
    }

    public String[] i() {
        return hashes.clone();
    }

    public boolean j() {
        return false;
    }
}
