/*
 * Shows a confirmation dialog and reports the user's choice to an injected handler: true for the
 * positive button and false for the negative one.
 */
package com.mimevel.screen;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.screen.DialogPresenter;
import app.game.ResourceIds;
import app.inject.Inject;
import app.inject.Named;

public class ShareEntriesDialog extends DialogPresenter {
    /**
     * Supplied by injection under "dgm:handler"; both button callbacks dereference it, so it has
     * to be set before any click.
     */
    @Inject
    @Named("dgm:handler")
    private ResultHandler handler;

    public interface ResultHandler {
        void onResult(boolean result);
    }

    @Override
    public Dialog createDialog() {
        // The neutral cancel button gets a null listener, so cancelling closes the dialog without
        // calling the handler.
        return new AlertDialog.Builder(getContext())
                .setMessage(ResourceIds.confirm_message)
                .setPositiveButton(ResourceIds.confirm_positive,
                        (dialog1, which) -> onPositiveClick(dialog1, which))
                .setNegativeButton(ResourceIds.confirm_negative,
                        (dialog1, which) -> onNegativeClick(dialog1, which))
                .setNeutralButton(android.R.string.cancel, null).create();
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        handler.onResult(false);
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        handler.onResult(true);
    }
}
