/*
 * Provides one static check that reports every overlay, null included, as not interactive.
 */
package com.mimevel.widget;

public abstract class PuzzleViewHelper {
    public static boolean isInteractive(MimevelPuzzleView.Overlay overlay) {
        return false;
    }
}
