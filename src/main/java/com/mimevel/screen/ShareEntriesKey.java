package com.mimevel.screen;

import app.screen.LazyLocation;

/**
 * Lazy location that builds a ShareEntriesDialog only when it is shown.
 */
public final class ShareEntriesKey extends LazyLocation {
    public ShareEntriesKey() {
        super(ShareEntriesDialog::new);
    }
}
