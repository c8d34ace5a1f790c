/*
 * Paints a chain of cells with alternating backgrounds. It either links each cell to the next or,
 * when end cells are given, marks those ends and links both chain endpoints to each of them.
 */
package mimevel.hint;

import app.mimevel.util.GridCell;
import app.model.PuzzleState;
import app.render.BoardPainter;
import com.mimevel.widget.MimevelPuzzleView;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CellChainHighlight extends CellHighlight {
  private final List cells;
  /**
   * Number of leading cells to paint, capped at the list size so ofCount cannot read past the end.
   */
  private final int count;
  private final Set ends;
  private boolean linkChain;

  private CellChainHighlight(List cells, int count, Set ends) {
    this.linkChain = true;
    this.cells = cells;
    this.count = Math.min(count, cells.size());
    this.ends = ends;
  }

  public static CellChainHighlight ofAll(List cells) {
    return ofCount(cells, cells.size());
  }

  public static CellChainHighlight ofCount(List cells, int count) {
    return new CellChainHighlight(cells, count, Collections.emptySet());
  }

  public static CellChainHighlight ofEnds(List cells, Set ends) {
    return new CellChainHighlight(cells, cells.size(), ends);
  }

  @Override
  public void applyHighlight(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle, BoardPainter boardPainter) {
    // chain cells alternate between the two backgrounds
    int cellBg = 0;
    // Backgrounds alternate 0, 1, 0, 1 along the first count cells.
    for (int i = 0; i < count; i++) {
      painter.drawCellBackground((GridCell) cells.get(i), cellBg);
      cellBg = 1 - cellBg;
    }

    for (GridCell end : (Set<GridCell>) ends) {
      painter.drawCellMark(end);
    }

    // Consecutive links are drawn only when there are no ends: count 4 draws three links, 0-1, 1-2
    // and 2-3, and disableLinking suppresses them.
    if (ends.isEmpty()) {
      if (linkChain) {
        for (int i = 0; i < count - 1; i++) {
          GridCell first = (GridCell) cells.get(i);
          GridCell second = (GridCell) cells.get(i + 1);
          painter.drawLink(first, second, false, false);
        }
      }
    } else {
      // With ends, the first and last cells of the whole list are used regardless of count, so the
      // cell list must not be empty.
      GridCell first = (GridCell) cells.get(0);
      GridCell second = (GridCell) cells.get(cells.size() - 1);
      for (GridCell end : (Set<GridCell>) ends) {
        painter.drawLink(first, end, false, true);
        painter.drawLink(second, end, false, true);
      }
    }
  }

  /**
   * Returns this so the call can follow a factory call directly.
   */
  public CellChainHighlight disableLinking() {
    this.linkChain = false;
    return this;
  }
}
