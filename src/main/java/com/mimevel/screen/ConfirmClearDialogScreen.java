package com.mimevel.screen;

import app.screen.LazyLocation;

/**
 * Lazy location that builds a ConfirmDialogScreen only when it is shown.
 */
public final class ConfirmClearDialogScreen extends LazyLocation {

    public ConfirmClearDialogScreen() {
        super(ConfirmDialogScreen::new);
    }
}
