/*
 * Holds two mutable static int resource identifiers for drawables.
 */
package app.flow;

public abstract class DrawableIds {

    public static int iconDefault = 2130837540;
    public static int iconSelected = 2130837541;

}
