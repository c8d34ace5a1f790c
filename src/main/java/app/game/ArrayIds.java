package app.game;

/**
 * The string arrays the code reads, by their semantic names.
 */
public abstract class ArrayIds {
    public static int colorThemeNames = com.mimevel.three.gp.R.array.color_theme_entries;
    public static int colorThemeValues = com.mimevel.three.gp.R.array.color_theme_values;
}
