/*
 * Keeps seven dimension ids twice, first under hex-derived names and then under readable names.
 */
package app.game;

public abstract class DimenIds {

    public static int dimen_7f070054 = 2131165268;
    public static int dimen_7f070056 = 2131165270;
    public static int dimen_7f070340 = 2131166016;
    public static int dimen_7f070341 = 2131166017;
    public static int dimen_7f070342 = 2131166018;
    public static int dimen_7f070343 = 2131166019;
    public static int dimen_7f07036c = 2131166060;


	/**
	 * The readable names repeat the hex-named values in the same order, so captureSpacing is
	 * dimen_7f070054 and verticalMargin is dimen_7f07036c.
	 */
	public static int captureSpacing = 2131165268;
	public static int dimenOne = 2131165270;
	public static int horizontalGap = 2131166016;
	public static int horizontalMargin = 2131166017;
	public static int stats_max_item_width = 2131166018;
	public static int verticalGap = 2131166019;
	public static int verticalMargin = 2131166060;
}
