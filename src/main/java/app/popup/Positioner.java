/*
 * Holds the container, popup view and content bounds captured by attach. Subclasses measure the
 * popup with setAvailableSize and place it with setPosition, and both work relative to that
 * content area.
 */
package app.popup;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Places a popup view inside its container; subclasses compute the place in updatePosition. */
public abstract class Positioner {

    protected ViewGroup container;
    /** The container's content area (inside its padding). */
    protected final Rect bounds = new Rect();
    protected ViewGroup.MarginLayoutParams layoutParams;
    protected View popupView;

    void attach(ViewGroup container, View popupView) {
        this.container = container;
        this.popupView = popupView;
        this.layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bounds are taken from the container's width and height at attach time.
        this.bounds.set(container.getPaddingLeft(), container.getPaddingTop(),
                container.getWidth() - container.getPaddingRight(),
                container.getHeight() - container.getPaddingBottom());
    }

    protected abstract void updatePosition();

    protected void setAvailableSize(int width, int height) {
        // Negative space is clamped to 0, and AT_MOST lets the popup measure smaller than the
        // space offered.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(Math.max(height, 0), View.MeasureSpec.AT_MOST));
    }

    protected void setPosition(int x, int y) {
        // Offsets count from the content area, so (0, 0) puts the popup at the inner top left
        // corner of the padding.
        popupView.setX(bounds.left + x);
        popupView.setY(bounds.top + y);
    }
}
