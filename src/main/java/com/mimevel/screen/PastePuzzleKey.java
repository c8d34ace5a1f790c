/*
 * Lazy location for PastePuzzleDialogFragment, passing whether it may read the clipboard under
 * "allowClipboardAccess".
 */
package com.mimevel.screen;

import app.screen.LazyLocation;

public final class PastePuzzleKey extends LazyLocation {
    public PastePuzzleKey(boolean allowClipboardAccess) {
        super(PastePuzzleDialogFragment::new);
        putBoolean("allowClipboardAccess", allowClipboardAccess);
    }
}
