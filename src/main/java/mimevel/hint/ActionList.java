/*
 * Groups several cell highlights into one: each override walks the stored list in order and
 * forwards the same call to every member, so a step can show, clear or reset many overlays as a
 * single highlight.
 */
package mimevel.hint;

import app.model.PuzzleState;
import app.render.BoardPainter;
import com.mimevel.widget.MimevelPuzzleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionList extends CellHighlight {
  private final List actions;

  public ActionList(List actions) {
    // Copies into a new ArrayList so later changes to the caller's list do not change this group.
    this.actions = new ArrayList<>(actions);
  }

  public ActionList(CellHighlight... actions) {
    this.actions = new ArrayList<>(Arrays.asList(actions));
  }

  @Override
  public boolean isVisible() {
    // Visible if any member is; an empty group reports false.
    for (MimevelPuzzleView.Overlay action : (List<MimevelPuzzleView.Overlay>) actions) {
      if (action.isVisible()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void applyUnhighlight(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle, BoardPainter boardPainter) {
    for (CellHighlight action : (List<CellHighlight>) actions) {
      action.applyUnhighlight(painter, puzzle, boardPainter);
    }
  }

  @Override
  public void applyHighlight(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle, BoardPainter boardPainter) {
    for (CellHighlight action : (List<CellHighlight>) actions) {
      action.applyHighlight(painter, puzzle, boardPainter);
    }
  }

  @Override
  public void reset() {
    for (CellHighlight action : (List<CellHighlight>) actions) {
      action.reset();
    }
  }
}
