/*
 * Holds four fixed integer view identifiers, assigned once in a static initializer and never
 * changed afterwards.
 */
package app.network;

public final class ViewIds {
    public static final int SUBMIT_BUTTON;
    public static final int PAN_INPUT;
    public static final int PROGRESS_BAR;
    public static final int WEB_VIEW;

    static {
        SUBMIT_BUTTON = 2131296338;
        PAN_INPUT = 2131296371;
        PROGRESS_BAR = 2131296443;
        WEB_VIEW = 2131296542;
    }
}
