/*
 * Describes a MessageDialog to show, storing the title, message and action button either as
 * resource ids or as text. Shorter constructors pass 0 for a missing id and null for a missing
 * text.
 */
package com.mimevel.screen;

import app.screen.LazyLocation;

public final class MessageDialogKey extends LazyLocation {

    public MessageDialogKey(int messageResId) {
        this(0, messageResId);
    }

    public MessageDialogKey(int titleResId, int messageResId) {
        this(titleResId, messageResId, 0);
    }

    public MessageDialogKey(int title, int message, int actionButton) {
        super(MessageDialog::new);

        putInt("titleResId", title);
        putInt("messageResId", message);
        putInt("actionButtonResId", actionButton);
    }

    public MessageDialogKey(CharSequence message) {
        this(null, message);
    }

    public MessageDialogKey(CharSequence title, CharSequence message) {
        this(title, message, null);
    }

    public MessageDialogKey(CharSequence title, CharSequence message, CharSequence actionButton) {
        super(MessageDialog::new);

        // The text keys differ from the resource-id keys, so the dialog can read either form
        // separately.
        putCharSequence("title", title);
        putCharSequence("message", message);
        putCharSequence("actionButton", actionButton);
    }
}
