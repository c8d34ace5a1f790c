package com.mimevel.screen;

import app.screen.LazyLocation;

/**
 * Location whose presenter is created by ConfirmDialogScreen::new.
 */
public final class MenuScreen extends LazyLocation {
    public MenuScreen() {
        super(ConfirmDialogScreen::new);
    }
}
