/*
 * Called after a tooltip removes itself; the flag is true when the release landed inside the
 * anchor's rect.
 */
package app.tooltip;

public interface DismissListener {
    void onDismiss(boolean fromAnchorTouch);
}
