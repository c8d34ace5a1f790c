/*
 * Holds one mutable static int layout resource identifier.
 */
package app.flow;

public abstract class LayoutIds {

    public static int layoutMain = 2131558444;

}
