package com.mimevel.screen;

import app.screen.LazyLocation;

/**
 * Location whose presenter is created by ClearCandidatesDialog::new.
 */
public final class MenuScreen extends LazyLocation {
    public MenuScreen() {
        super(ClearCandidatesDialog::new);
    }
}
