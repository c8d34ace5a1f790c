/*
 * Holds one animator id under two names that share the value 2131427330.
 */
package app.game;

public abstract class AnimatorIds {

    public static int animator_7f0b0002 = 2131427330;

	public static int animatorOne = 2131427330;
}
