package com.mimevel.screen;

import app.screen.LazyLocation;

/**
 * Lazy location that builds a RestartGameDialog only when it is shown.
 */
public final class RestartGameKey extends LazyLocation {
    public RestartGameKey() {
        super(RestartGameDialog::new);
    }
}
