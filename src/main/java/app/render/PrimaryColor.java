/*
 * Pairs each color choice with its resources through four constructor arguments, which plain
 * getters read back. getColor and getLabelRes implement ColorChoice, and the two theme getters are
 * extra to it.
 */
package app.render;

import com.mimevel.three.gp.R;

/**
 * The app's primary colors, stored by constant name under primary_color. Each names its swatch
 * color, its label and the light and dark theme that ThemeSelector.applyTheme sets.
 */
public enum PrimaryColor implements ColorChoice {
    INDIGO(R.color.primary_indigo, R.string.primary_color_indigo, R.style.Theme_Sudoku_Light_Indigo, R.style.Theme_Sudoku_Dark_Indigo),
    TEAL(R.color.primary_teal, R.string.primary_color_teal, R.style.Theme_Sudoku_Light_Teal, R.style.Theme_Sudoku_Dark_Teal),
    ORANGE(R.color.primary_orange, R.string.primary_color_orange, R.style.Theme_Sudoku_Light_Orange, R.style.Theme_Sudoku_Dark_Orange),
    PURPLE(R.color.primary_purple, R.string.primary_color_purple, R.style.Theme_Sudoku_Light_Purple, R.style.Theme_Sudoku_Dark_Purple);

    public static final PrimaryColor DEFAULT = INDIGO;

    private final int color;
    private final int labelRes;
    private final int lightTheme;
    private final int darkTheme;

    /**
     * Arguments come in order: swatch color, label string, light theme, dark theme.
     */
    PrimaryColor(int color, int labelRes, int lightTheme, int darkTheme) {
        this.color = color;
        this.labelRes = labelRes;
        this.lightTheme = lightTheme;
        this.darkTheme = darkTheme;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getLabelRes() {
        return labelRes;
    }

    public int getLightTheme() {
        return lightTheme;
    }

    public int getDarkTheme() {
        return darkTheme;
    }
}
