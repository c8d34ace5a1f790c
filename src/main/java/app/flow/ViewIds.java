package app.flow;

/**
 * Holds mutable static int view identifiers; ViewBinder.bind uses titleId as its tag key.
 */
public abstract class ViewIds {

    public static int containerId = 2131362244;
    public static int titleId = 2131362245;
    public static int subtitleId = 2131362246;
    public static int iconId = 2131362247;
    public static int buttonId = 2131362248;
    public static int progressId = 2131362249;
    public static int listId = 2131362250;
    public static int emptyId = 2131362251;

    public static int dialogId = 2131362349;
    public static int rootId = 2131362482;

}
