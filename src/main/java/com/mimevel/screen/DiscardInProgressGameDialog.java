/*
 * A confirmation dialog. Only the positive button reaches the injected listener; the cancel button
 * just closes the dialog with no callback.
 */
package com.mimevel.screen;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.mimevel.storage.PuzzleId;
import app.game.ResourceIds;
import app.inject.Inject;
import app.inject.Named;
import app.screen.DialogPresenter;

/**
 * Asks before discarding the game in progress. The puzzle id comes from the "puzzleId" argument.
 */
public class DiscardInProgressGameDialog extends DialogPresenter {

  /**
   * Injected under the name "dgm:handler"; whatever is bound to that name receives the
   * confirmation.
   */
  @Inject
  @Named("dgm:handler")
  private DiscardConfirmListener listener;

  @Override
  public Dialog createDialog() {
    var builder = new AlertDialog.Builder(getContext());
    builder.setMessage(ResourceIds.puzzle_dialog_message);
    builder.setPositiveButton(ResourceIds.puzzle_dialog_confirm, this::discardGame);
    builder.setNegativeButton(android.R.string.cancel, null);
    return builder.create();
  }

  private void discardGame(DialogInterface dialog, int which) {
    // The cast requires the "puzzleId" argument to hold a PuzzleId. The button's dialog and which
    // arguments are ignored.
    listener.onDiscardConfirmed((PuzzleId) getArgs().getParcelable("puzzleId"));
  }

  public interface DiscardConfirmListener {
    void onDiscardConfirmed(PuzzleId puzzleId);
  }
}
