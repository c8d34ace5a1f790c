package app.game;

/**
 * Values match the hex suffix: 0x7f030003 is 2130903043.
 */
public abstract class LayoutIds {

    public static int layout_7f030003 = 2130903043;
    public static int layout_7f03000b = 2130903051;

    public static int tutorialListItem = 2131558594;

    public static int tutorialControls = com.mimevel.three.gp.R.layout.tutorial_controls;
}
