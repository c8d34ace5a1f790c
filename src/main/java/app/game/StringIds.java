/*
 * Holds fourteen ids under hex-derived names and thirteen of them again under readable names, all
 * as public static ints.
 */
package app.game;

public abstract class StringIds {

    public static int string_7f0f0000 = 2131689472;
    public static int string_7f0f0001 = 2131689473;
    public static int string_7f0f0002 = 2131689474;
    public static int string_7f0f0003 = 2131689475;
    public static int string_7f0f0004 = 2131689476;
    public static int string_7f0f0005 = 2131689477;
    public static int string_7f0f0006 = 2131689478;
    public static int string_7f0f0007 = 2131689479;
    public static int string_7f0f0008 = 2131689480;
    public static int string_7f0f0009 = 2131689481;
    public static int string_7f0f000a = 2131689482;
    public static int string_7f0f000b = 2131689483;
    public static int string_7f0f000c = 2131689484;
    /**
     * This is the only hex-named id without a readable alias.
     */
    public static int string_7f0f000d = 2131689485;

	public static int action_menu_capture = 2131689472;
	public static int c = 2131689473;
	public static int d = 2131689474;
	public static int filterSortMenu = 2131689475;
	public static int mainMenu = 2131689477;
	public static int MENU_ENTER_CUSTOM_PUZZLE = 2131689478;
	public static int menuGame = 2131689479;
	public static int new_game = 2131689480;
	public static int select_game = 2131689482;
	public static int selectGameMenu = 2131689483;
	public static int spinnerMenu = 2131689484;
	/**
	 * These two fill the gaps that the list above skips: 2131689476 is 0x7f0f0000 (2131689472)
	 * plus 4, and in_progress_action_menu is plus 9.
	 */
	public static int in_progress_menu = 2131689476;
	public static int in_progress_action_menu = 2131689481;
}
