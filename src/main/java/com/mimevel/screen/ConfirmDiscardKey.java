/*
 * A dialog key whose ConfirmDiscardDialog is built only through the factory reference.
 */
package com.mimevel.screen;

import app.screen.LazyLocation;

public final class ConfirmDiscardKey extends LazyLocation {
    public ConfirmDiscardKey() {
        super(ConfirmDiscardDialog::new);
    }
}
