/*
 * Two shared AnchorRectProvider instances: one maps an anchor's on-screen bounds into the parent's
 * coordinates, and the other shrinks those bounds by the anchor's padding.
 */
package app.tooltip;

import android.graphics.Rect;
import android.view.View;

public abstract class AnchorRects {
    public static final AnchorRectProvider absoluteRect = (rect, parent, anchor) -> computeAbsoluteRect(rect, parent, anchor);
    public static final AnchorRectProvider paddedRect = (rect, parent, anchor) -> computePaddedRect(rect, parent, anchor);

    private static Rect computeAbsoluteRect(Rect rect, View parent, View anchor) {
        int[] coordinates = new int[2];
        anchor.getLocationOnScreen(coordinates);
        int anchorX = coordinates[0];
        int anchorY = coordinates[1];

        parent.getLocationOnScreen(coordinates);
        int parentX = coordinates[0];
        int parentY = coordinates[1];

        // Both views are measured on screen, so subtracting gives parent-relative offsets.
        // Example: anchor at screen (300, 500) and parent at (0, 200) give x = 300, y = 300, and
        // the rect then spans the anchor's width and height from there.
        int x = anchorX - parentX;
        int y = anchorY - parentY;

        rect.set(x, y, x + anchor.getWidth(), y + anchor.getHeight());
        return rect;
    }

    private static Rect computePaddedRect(Rect rect, View parent, View anchor) {
        // The passed rect is filled and returned as the same instance, so the padding is applied
        // in place.
        rect = absoluteRect.computeRect(rect, parent, anchor);
        rect.left += anchor.getPaddingLeft();
        rect.right -= anchor.getPaddingRight();
        rect.top += anchor.getPaddingTop();
        rect.bottom -= anchor.getPaddingBottom();
        return rect;
    }
}
