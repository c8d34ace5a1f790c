/*
 * Shows a dialog for a saved puzzle, chosen by the game status in its arguments, and reports the
 * chosen button to the injected PuzzleActionHandler as a puzzle id plus a reset flag. Not started
 * offers Start without reset; in progress offers Restart with reset; solved offers Delete with
 * reset and Keep without reset, plus a neutral Cancel. Each Cancel button has a null listener, so
 * it only closes the dialog and reports nothing.
 */
package com.mimevel.screen;

import android.app.Dialog;
import android.content.DialogInterface;

import app.screen.DialogPresenter;
import app.game.ResourceIds;
import app.inject.Inject;
import app.inject.Named;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleId;

public class PuzzleOptionsDialogFragment extends DialogPresenter {

  /**
   * Injected under the name dgm:handler; every button that reports a choice calls it.
   */
  @Inject
  @Named("dgm:handler")
  private PuzzleActionHandler dialogHandler;

  private Dialog createInProgressDialog(PuzzleId puzzleId, String puzzleName) {
    // A blank line separates the puzzle's name from the in-progress warning.
    String message = getFormattedString(ResourceIds.PUZZLE_NAME_FORMAT, puzzleName) + "\n\n" + getString(ResourceIds.IN_PROGRESS_WARNING);
    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
    builder.setMessage(message);
    builder.setPositiveButton(ResourceIds.RESTART, (dialog, which) -> onRestartClicked(puzzleId, dialog, which));
    builder.setNegativeButton(android.R.string.cancel, null);
    return builder.create();
  }

  private Dialog createNotStartedDialog(PuzzleId puzzleId, String puzzleName) {
    String puzzleTitle = getFormattedString(ResourceIds.PUZZLE_NAME_FORMAT, puzzleName);
    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
    builder.setMessage(puzzleTitle);
    builder.setPositiveButton(ResourceIds.START, (dialog, which) -> onStartClicked(puzzleId, dialog, which));
    builder.setNegativeButton(android.R.string.cancel, null);
    return builder.create();
  }

  private Dialog createSolvedDialog(PuzzleId puzzleId, String puzzleName) {
    String message = getFormattedString(ResourceIds.PUZZLE_NAME_FORMAT, puzzleName) + "\n\n" + getString(ResourceIds.SOLVED_WARNING);
    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
    builder.setMessage(message);
    builder.setPositiveButton(ResourceIds.DELETE, (dialog, which) -> onDeleteClicked(puzzleId, dialog, which));
    builder.setNegativeButton(ResourceIds.KEEP, (dialog, which) -> onCancelClicked(puzzleId, dialog, which));
    // Cancel sits on the neutral button here because Keep takes the negative slot.
    builder.setNeutralButton(android.R.string.cancel, null);
    return builder.create();
  }

  private void onRestartClicked(PuzzleId puzzleId, DialogInterface dialog, int which) {
    dialogHandler.onPuzzleAction(puzzleId, true);
  }

  private void onStartClicked(PuzzleId puzzleId, DialogInterface dialog, int which) {
    dialogHandler.onPuzzleAction(puzzleId, false);
  }

  private void onDeleteClicked(PuzzleId puzzleId, DialogInterface dialog, int which) {
    // This button, like Restart, asks the handler to reset the stored game.
    dialogHandler.onPuzzleAction(puzzleId, true);
  }

  private void onCancelClicked(PuzzleId puzzleId, DialogInterface dialog, int which) {
    dialogHandler.onPuzzleAction(puzzleId, false);
  }

  @Override
  public Dialog createDialog() {
    PuzzleId puzzleId = getArgs().getParcelable("puzzleId");
    String puzzleName = getArgs().getString("puzzleName");
    // All three values come from the arguments, and a missing status makes the switch throw
    // NullPointerException.
    GameInfo.Status status = (GameInfo.Status) getArgs().getSerializable("status");

    switch (status) {
      case NOT_STARTED -> {
        return createNotStartedDialog(puzzleId, puzzleName);
      }
      case IN_PROGRESS -> {
        return createInProgressDialog(puzzleId, puzzleName);
      }
      case SOLVED -> {
        return createSolvedDialog(puzzleId, puzzleName);
      }
      default -> {
        // Any other status value is turned away.
        throw new IllegalStateException();
      }
    }
  }

  public interface PuzzleActionHandler {

    /**
     * When resetGame is true, the stored game is to be reset; EnterCustomPuzzlePresenter saves a
     * not-started game and then opens the puzzle.
     */
    void onPuzzleAction(PuzzleId puzzleId, boolean resetGame);
  }
}
