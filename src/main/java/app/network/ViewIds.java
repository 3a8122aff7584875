package app.network;

public final class ViewIds {
    public static final int FIRST_VIEW;
    public static final int SECOND_VIEW;
    public static final int THIRD_VIEW;
    public static final int FOURTH_VIEW;

    static {
        FIRST_VIEW = 2131296338;
        SECOND_VIEW = 2131296371;
        THIRD_VIEW = 2131296443;
        FOURTH_VIEW = 2131296542;
    }
}
