/*
 * Lazy location for ConfirmRemoveDialog; only code in this package can construct it.
 */
package com.mimevel.screen;

import app.screen.LazyLocation;

public final class ConfirmRemoveKey extends LazyLocation {
    protected ConfirmRemoveKey() {
        super(ConfirmRemoveDialog::new);
    }
}
