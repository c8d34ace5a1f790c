package com.mimevel.screen;

import app.screen.LazyLocation;

public final class SimpleScreen extends LazyLocation {
    /**
     * Location whose presenter is created by ConfirmRemoveDialog::new. The constructor is
     * protected.
     */
    protected SimpleScreen() {
        super(ConfirmRemoveDialog::new);
    }
}
