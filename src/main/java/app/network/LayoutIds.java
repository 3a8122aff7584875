/*
 * Holds two fixed integer layout identifiers, assigned once in a static initializer.
 */
package app.network;

public final class LayoutIds {
    public static final int ACTIVITY_EKYC_MAIN;
    public static final int ACTIVITY_EKYC_WEB;

    static {
        ACTIVITY_EKYC_MAIN = 2131492904;
        ACTIVITY_EKYC_WEB = 2131492905;
    }
}
