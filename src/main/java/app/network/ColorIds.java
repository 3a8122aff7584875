/*
 * Holds one fixed integer id for an accent color, set once when the class initializes.
 */
package app.network;

public final class ColorIds {
    public static final int EKYC_ACCENT;

    static {
        EKYC_ACCENT = 2131099734;
    }
}
