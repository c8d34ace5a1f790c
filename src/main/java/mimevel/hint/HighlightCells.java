/*
 * Highlight that paints every cell in the given collection with background 0, the first of the two
 * backgrounds that CellChainHighlight alternates.
 */
package mimevel.hint;

import app.mimevel.util.GridCell;
import app.model.PuzzleState;
import app.render.BoardPainter;
import com.mimevel.widget.MimevelPuzzleView;

import java.util.Arrays;
import java.util.Collection;

public class HighlightCells extends CellHighlight {
  private final Collection cells;

  public HighlightCells(Collection cells) {
    this.cells = cells;
  }

  /**
   * The varargs form wraps the array in a fixed-size list view.
   */
  public HighlightCells(GridCell... cells) {
    this(Arrays.asList(cells));
  }

  @Override
  public void applyHighlight(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle, BoardPainter boardPainter) {
    for (GridCell cell : (Collection<GridCell>) cells) {
      painter.drawCellBackground(cell, 0);
    }
  }
}
