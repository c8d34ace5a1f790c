/*
 * Strategy that fills a caller-supplied Rect with an anchor's bounds relative to a parent view.
 */
package app.tooltip;

import android.graphics.Rect;
import android.view.View;

public interface AnchorRectProvider {
    Rect computeRect(Rect rect, View parent, View anchor);
}
