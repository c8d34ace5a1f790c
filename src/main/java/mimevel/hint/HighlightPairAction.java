/*
 * Highlight that draws a single link between two cells through drawLinkWithEnds, passing the same
 * index for both ends, and paints nothing else.
 */
package mimevel.hint;

import app.mimevel.util.GridCell;
import app.model.PuzzleState;
import app.render.BoardPainter;
import com.mimevel.widget.MimevelPuzzleView;

public class HighlightPairAction extends CellHighlight {
  private final GridCell first;
  private final GridCell second;
  private final int index;

  private HighlightPairAction(GridCell first, GridCell second, int index) {
    this.first = first;
    this.second = second;
    this.index = index;
  }

  /**
   * Static factory; the constructor is private, so instances are made only here.
   */
  public static HighlightPairAction of(GridCell first, GridCell second, int index) {
    return new HighlightPairAction(first, second, index);
  }

  @Override
  public void applyHighlight(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle, BoardPainter boardPainter) {
    painter.drawLinkWithEnds(first, second, index, index, false, true);
  }
}
