/*
 * Asks before discarding changes. Only the confirm button reaches the injected handler, and cancel
 * just dismisses the dialog because its listener is null.
 */
package com.mimevel.screen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.game.ResourceIds;
import app.inject.Inject;
import app.inject.Named;
import app.screen.DialogPresenter;

/**
 * The positive button calls the injected "dgm:handler" listener.
 */
public class DiscardChangesDialog extends DialogPresenter {
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Must be injected before confirm is clicked, since onPositiveClick calls it without a null
     * check.
     */
    @Inject
    @Named("dgm:handler")
    private ConfirmListener handler;

    /**
     * The dialog and button arguments are ignored, so any positive click confirms.
     */
    private void onPositiveClick(DialogInterface dialogInterface, int i3) {
        handler.onConfirm();
    }

    @Override
    public Dialog createDialog() {
        Context context = getContext();

        // A new builder runs on each createDialog call, so every call returns a fresh dialog.
        return new AlertDialog.Builder(context)
                .setMessage(ResourceIds.confirmTitle)
                .setPositiveButton(ResourceIds.confirmButton, this::onPositiveClick)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
