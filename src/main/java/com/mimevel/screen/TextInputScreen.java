package com.mimevel.screen;

import app.screen.LazyLocation;

public final class TextInputScreen extends LazyLocation {
    public TextInputScreen(boolean allowClipboardAccess) {
        // Opens the paste dialog. The flag says whether it may read the clipboard.
        super(PastePuzzleDialogFragment::new);
        putBoolean("allowClipboardAccess", allowClipboardAccess);
    }
}
