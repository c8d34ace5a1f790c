/*
 * Holds the int ids that SoundEffects passes to RegisteredSound.of and registerSound, as public
 * static fields the code reads by name. The style_ fields and the named fields carry the same
 * eight values.
 */
package app.game;

/**
 * Values equal the hex suffix of each name: 0x7f120000 is 2131886080.
 */
public abstract class SoundIds {

    public static int style_7f120000 = 2131886080;
    public static int style_7f120001 = 2131886081;
    public static int style_7f120002 = 2131886082;
    public static int style_7f120003 = 2131886083;
    public static int style_7f120006 = 2131886086;
    public static int style_7f120007 = 2131886087;
    public static int style_7f120008 = 2131886088;
    public static int style_7f120009 = 2131886089;

	/**
	 * Each named field equals one style_ field in order: puzzleModified matches style_7f120000,
	 * and buttonClick matches style_7f120006.
	 */
	public static int puzzleModified = 2131886080;
	public static int puzzleSolved = 2131886081;
	public static int puzzleOkay = 2131886082;
	public static int boardTap = 2131886083;
	public static int buttonClick = 2131886086;
	public static int completedDigit = 2131886087;
	public static int puzzleErrors = 2131886088;
	public static int boardTapClue = 2131886089;
}
