/*
 * Holds fixed integer ids for two error strings and two dialog strings, set once in the static
 * block, so other classes read them at run time rather than as compile-time constants.
 */
package app.network;

public final class StringIds {
    public static final int ERROR_EMPTY_PAN;
    public static final int ERROR_INVALID_PAN;
    public static final int DIALOG_OK;
    public static final int DIALOG_TITLE;

    static {
        ERROR_EMPTY_PAN = 2131755125;
        ERROR_INVALID_PAN = 2131755126;
        DIALOG_OK = 2131755128;
        DIALOG_TITLE = 2131755130;
    }
}
