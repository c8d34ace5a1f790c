/*
 * Keeps icon ids as public static ints, first under hex-derived names and then under readable
 * names. Each readable field repeats one hex-named value in the same order, so check is
 * icon_7f0800aa and ic_pinned is icon_7f0800f7.
 */
package app.game;

public abstract class IconIds {

    public static int icon_7f0800aa = 2131230890;

    public static int icon_7f0800b6 = 2131230902;
    public static int icon_7f0800d1 = 2131230929;
    public static int icon_7f0800d2 = 2131230930;
    public static int icon_7f0800d3 = 2131230931;
    public static int icon_7f0800d4 = 2131230932;
    public static int icon_7f0800d5 = 2131230933;
    public static int icon_7f0800d6 = 2131230934;
    public static int icon_7f0800d7 = 2131230935;
    public static int icon_7f0800d8 = 2131230936;
    public static int icon_7f0800d9 = 2131230937;
    public static int icon_7f0800da = 2131230938;
    public static int icon_7f0800db = 2131230939;
    public static int icon_7f0800dc = 2131230940;
    public static int icon_7f0800dd = 2131230941;
    public static int icon_7f0800de = 2131230942;
    public static int icon_7f0800df = 2131230943;
    public static int icon_7f0800e0 = 2131230944;
    public static int icon_7f0800e1 = 2131230945;
    public static int icon_7f0800f6 = 2131230966;
    public static int icon_7f0800f7 = 2131230967;


	public static int check = 2131230890;
	public static int clear = 2131230902;
	public static int next = 2131230929;
	public static int pause = 2131230930;
	public static int pencil = 2131230931;
	public static int redo = 2131230932;
	public static int selectedIndicatorIcon = 2131230933;
	public static int selectedSwatchIcon = 2131230934;
	public static int undo = 2131230935;
	public static int unselectedSwatchIcon = 2131230936;
	/**
	 * value0 to value8 run consecutively from 2131230937 to 2131230945, but value9 is 2131230966.
	 * A digit's id therefore can't be found by adding the digit to value0.
	 */
	public static int value0 = 2131230937;
	public static int value1 = 2131230938;
	public static int value2 = 2131230939;
	public static int value3 = 2131230940;
	public static int value4 = 2131230941;
	public static int value5 = 2131230942;
	public static int value6 = 2131230943;
	public static int value7 = 2131230944;
	public static int value8 = 2131230945;
	public static int value9 = 2131230966;
	public static int ic_pinned = 2131230967;
}
