package com.mimevel.screen;

import app.screen.LazyLocation;

/**
 * Lazy location that builds a ClearCandidatesDialog only when it is shown.
 */
public final class ClearCandidatesKey extends LazyLocation {

    public ClearCandidatesKey() {
        super(ClearCandidatesDialog::new);
    }
}
