/*
 * Asks whether to restart an abandoned puzzle and reports the answer to the listener injected
 * under dgm:handler. createDialog reads "puzzleId" once and captures it in both button lambdas, so
 * the yes and no answers carry the same id. Cancel has no handler and only dismisses the dialog.
 */
package com.mimevel.screen;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.screen.DialogPresenter;

import app.game.ResourceIds;

import app.inject.Inject;
import app.inject.Named;

import app.mimevel.storage.PuzzleId;

public class RestartAbandonedGameDialog extends DialogPresenter {

    @Inject
    @Named("dgm:handler")
    private ConfirmListener listener;

    @Override
    public Dialog createDialog() {
        // The id is passed unchanged to both answers. It is null if the argument is missing.
        final PuzzleId puzzleId = getArgs().getParcelable("puzzleId");

        return new AlertDialog.Builder(getContext())
                .setMessage(ResourceIds.confirmMessage)
                .setPositiveButton(ResourceIds.yes, (dialog, which) -> onPositiveClick(puzzleId, dialog, which))
                .setNegativeButton(ResourceIds.no, (dialog, which) -> onNegativeClick(puzzleId, dialog, which))
                .setNeutralButton(android.R.string.cancel, null)
                .create();
    }

    private void onPositiveClick(PuzzleId puzzleId, DialogInterface dialog, int which) {
        listener.onConfirmed(puzzleId, true);
    }

    private void onNegativeClick(PuzzleId puzzleId, DialogInterface dialog, int which) {
        listener.onConfirmed(puzzleId, false);
    }

    /**
     * The second argument is true for yes and false for no. Cancel never calls this.
     */
    public interface ConfirmListener {
        void onConfirmed(PuzzleId puzzleId, boolean positive);
    }
}
