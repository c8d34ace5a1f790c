/*
 * Hint step that, when run, applies the stored hint to the puzzle now shown in the view through a
 * new CandidateEliminator built on it.
 */
package mimevel.hint;

import app.explanation.Hint;
import app.model.CandidateEliminator;
import app.model.PuzzleState;

public class ApplyToPuzzleAction extends HintAction {
  private final Hint boardAction;

  public ApplyToPuzzleAction(Hint boardAction) {
    this.boardAction = boardAction;
  }

  @Override
  public void run() {
    PuzzleState puzzle = puzzleView.getPuzzle();
    CandidateEliminator ce = new CandidateEliminator(puzzle);
    boardAction.apply(ce);
  }
}
