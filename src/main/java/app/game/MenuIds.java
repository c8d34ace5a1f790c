package app.game;

/**
 * The menus the code inflates, by their semantic names.
 */
public abstract class MenuIds {
    public static int congrats = com.mimevel.three.gp.R.menu.congrats;
}
