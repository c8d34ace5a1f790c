/*
 * Holds one static, non-final default view id field.
 */
package app.extras;

public abstract class ResourceIds {

    public static int defaultViewId = R.id.defaultViewId;
}
