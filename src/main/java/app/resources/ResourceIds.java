/*
 * Holds one public, mutable static int named as a string resource id.
 */
package app.resources;

public abstract class ResourceIds {
    public static int stringResId = 2131951665;
}
