/*
 * Builds a highlight Path around an anchor view, in the coordinates of a parent view.
 */
package app.tooltip;

import android.graphics.Path;
import android.view.View;

public interface AnchorShape {
    Path createPath(View parent, View anchor);
}
