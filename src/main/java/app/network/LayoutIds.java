package app.network;

public final class LayoutIds {
    public static final int FIRST_LAYOUT;
    public static final int SECOND_LAYOUT;

    static {
        FIRST_LAYOUT = 2131492904;
        SECOND_LAYOUT = 2131492905;
    }
}
