package com.mimevel.screen;

import app.screen.LazyLocation;

/**
 * Lazy location for ConfirmDiscardDialog, shown by SelectGameScreen for discarding unfinished
 * games.
 */
public final class HelpScreen2 extends LazyLocation {
    public HelpScreen2() {
        super(ConfirmDiscardDialog::new);
    }
}
