package app.network;

public final class MenuIds {
    public static final int FIRST_MENU;
    public static final int SECOND_MENU;
    public static final int THIRD_MENU;
    public static final int FOURTH_MENU;

    static {
        FIRST_MENU = 2131755125;
        SECOND_MENU = 2131755126;
        THIRD_MENU = 2131755128;
        FOURTH_MENU = 2131755130;
    }
}
