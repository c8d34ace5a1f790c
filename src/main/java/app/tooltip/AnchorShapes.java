/*
 * Factories for AnchorShape lambdas that build a circle path centred on the rect an
 * AnchorRectProvider computes, with the default using the padded rect. The radius is given in dp
 * and converted to pixels through the anchor's context on each createPath call.
 */
package app.tooltip;

import app.mimevel.util.DisplayUtils;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

public abstract class AnchorShapes {
    public static AnchorShape createRectAnchor(AnchorRectProvider rectProvider, float circleRadiusInDp) {
        return (parent, anchor) -> computePath(rectProvider, circleRadiusInDp, parent, anchor);
    }

    public static AnchorShape createDefaultAnchor(float circleRadiusInDp) {
        return createRectAnchor(AnchorRects.paddedRect, circleRadiusInDp);
    }

    private static Path createCirclePath(Context context, Rect bounds, float circleRadiusInDp) {
        // An empty rect, from a zero-size anchor or from padding that meets or crosses, yields a
        // null path; Tooltip passes that to the container, which then skips the outline and uses
        // the anchor rect for bounds.
        if (bounds.isEmpty()) return null;

        float circleRadius = DisplayUtils.dpToPixels(context, circleRadiusInDp);
        Path path = new Path();
        // The circle's size comes only from the radius, not from the rect, which supplies just the
        // centre.
        path.addCircle(bounds.centerX(), bounds.centerY(), circleRadius, Path.Direction.CCW);
        return path;
    }

    private static Path createPathForViews(View parent, View anchor, AnchorRectProvider rectProvider, float circleRadiusInDp) {
        Rect rect = new Rect();
        rect = rectProvider.computeRect(rect, parent, anchor);
        return createCirclePath(anchor.getContext(), rect, circleRadiusInDp);
    }

    private static Path computePath(AnchorRectProvider rectProvider, float circleRadiusInDp, View parent, View anchor) {
        return createPathForViews(parent, anchor, rectProvider, circleRadiusInDp);
    }
}
