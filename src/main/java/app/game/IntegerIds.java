/*
 * Holds two integer ids under hex-derived names and again, with the same values, as integerOne and
 * integerTwo.
 */
package app.game;

public abstract class IntegerIds {


    public static int integer_7f090001 = 2131296257;
    public static int integer_7f090002 = 2131296258;

	public static int integerOne = 2131296257;
	public static int integerTwo = 2131296258;
}
