/*
 * Keeps animation-related integer ids in public static fields that callers read directly. The
 * first block names each id after its hex value. In the second block, animationEnter and j repeat
 * values from the first block, and the remaining fields copy attribute ids from another class when
 * this one is initialized.
 */
package app.game;

public abstract class AnimationIds {

    /**
     * Each decimal value equals the hex in its name: 0x7f040043 is 0x7f040000 (2130968576) plus
     * 0x43 (67), which is 2130968643.
     */
    public static int animation_7f040043 = 2130968643;
    public static int animation_7f04021f = 2130969119;
    public static int animation_7f040299 = 2130969241;
    public static int animation_7f04029a = 2130969242;
    public static int animation_7f0402cb = 2130969291;
    public static int animation_7f0402cc = 2130969292;
    public static int animation_7f0402d3 = 2130969299;
    public static int animation_7f0403ce = 2130969550;
    public static int animation_7f0403da = 2130969562;
    public static int animation_7f040437 = 2130969655;
    public static int animation_7f040450 = 2130969680;
    public static int animation_7f040489 = 2130969737;
    public static int animation_7f04049c = 2130969756;
    public static int animation_7f0404a5 = 2130969765;
    public static int animation_7f0404a8 = 2130969768;
    public static int animation_7f0404ae = 2130969774;

	public static int animationEnter = 2130968643;
	public static int animationOne = com.mimevel.three.gp.R.attr.puzzleViewStyle;
	public static int animationTwo = com.mimevel.three.gp.R.attr.rippleCellViewStyle;
	public static int defStyle = com.mimevel.three.gp.R.attr.keypadButtonStyle;
	public static int detailsTransition = com.mimevel.three.gp.R.attr.detailsTransition;
	/**
	 * Same number as animation_7f0402cc, just as animationEnter repeats animation_7f040043.
	 */
	public static int j = 2130969292;
	public static int keypadStyle = com.mimevel.three.gp.R.attr.keypadStyle;
	public static int nightAttribute = com.mimevel.three.gp.R.attr.isNightTheme;
	public static int stateChecked = com.mimevel.three.gp.R.attr.state_keypad_checked;
	public static int stateDimmed = com.mimevel.three.gp.R.attr.state_keypad_dimmed;
	public static int statePencilMode = com.mimevel.three.gp.R.attr.state_keypad_pencil_mode;
	public static int themeAttr = com.mimevel.three.gp.R.attr.keypadButtonTheme;
	public static int tutorial_transition = com.mimevel.three.gp.R.attr.tutorial_transition;
}
