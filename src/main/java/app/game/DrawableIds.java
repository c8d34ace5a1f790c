/*
 * Keeps five drawable ids twice, first under hex-derived names and then under readable names. The
 * readable fields repeat the hex-named values in order, so enterBackward is drawable_7f020028 and
 * exitForward is drawable_7f02002c.
 */
package app.game;

public abstract class DrawableIds {

    public static int drawable_7f020028 = 2130837544;
    public static int drawable_7f020029 = 2130837545;
    public static int drawable_7f02002a = 2130837546;
    public static int drawable_7f02002b = 2130837547;
    public static int drawable_7f02002c = 2130837548;


	public static int enterBackward = 2130837544;
	public static int enterForward = 2130837545;
	public static int enterInterstitial = 2130837546;
	public static int exitBackward = 2130837547;
	public static int exitForward = 2130837548;
}
