package app.network;

public final class SingleIds {
    public static final int TITLE_ID;

    static {
        TITLE_ID = 2131099734;
    }
}
