/*
 * Builds snackbars on one view and lifts them above a second anchor view only while that anchor is
 * laid out.
 */
package com.mimevel.app;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Creates snackbars with an appropriate snackbar anchor, if available.
 */
public final class SnackbarHelper {
    private final View anchorView;
    private final View snackbarAnchor;

    SnackbarHelper(View anchorView, View snackbarAnchor) {
        this.anchorView = anchorView;
        this.snackbarAnchor = snackbarAnchor;
    }

    public Snackbar makeWithResource(int duration, int resId) {
        // The string is resolved through the anchor view's resources, so no separate context is
        // needed.
        var text = anchorView.getResources().getString(resId);
        return makeSnackbar(duration, text);
    }

    public Snackbar makeSnackbar(int duration, CharSequence text) {
        var snackbar = Snackbar.make(anchorView, text, duration);
        // Without an anchor, or before it is laid out, the snackbar keeps its default position;
        // the layout listener keeps it above the anchor when the anchor moves.
        if (snackbarAnchor != null && snackbarAnchor.isLaidOut()) {
            snackbar.setAnchorView(snackbarAnchor);
            snackbar.setAnchorViewLayoutListenerEnabled(true);
        }
        return snackbar;
    }
}
