/*
 * Paints one hint overlay over three caller-supplied groups of cells: the first two get a cell
 * background, with 0 or 1 passed to drawCellBackground, and the third gets a cell mark. Only the
 * highlighted state draws, because the unhighlighted hook is inherited from CellHighlight and does
 * nothing.
 */
package mimevel.hint;

import com.mimevel.widget.MimevelPuzzleView;

import java.util.Collection;
import java.util.Collections;

import app.model.PuzzleState;
import app.render.BoardPainter;
import app.mimevel.util.GridCell;

public class CellGroupHighlight extends CellHighlight {
    private final Collection<GridCell> primaryCells;
    private final Collection<GridCell> secondaryCells;
    private final Collection<GridCell> excludedCells;

    public CellGroupHighlight(Collection<GridCell> primaryCells, Collection<GridCell> secondaryCells) {
        // The two-group form passes an empty set, so the mark loop in applyHighlight draws
        // nothing.
        this(primaryCells, secondaryCells, Collections.emptySet());
    }

    public CellGroupHighlight(Collection<GridCell> primaryCells, Collection<GridCell> secondaryCells, Collection<GridCell> excludedCells) {
        this.primaryCells = primaryCells;
        this.secondaryCells = secondaryCells;
        this.excludedCells = excludedCells;
    }

    @Override
    public void applyHighlight(MimevelPuzzleView.CellPainter cellPainter, PuzzleState puzzle, BoardPainter boardPainter) {
        for (GridCell cell : primaryCells) {
            cellPainter.drawCellBackground(cell, 0);
        }

        for (GridCell cell : secondaryCells) {
            cellPainter.drawCellBackground(cell, 1);
        }

        for (GridCell cell : excludedCells) {
            cellPainter.drawCellMark(cell);
        }
    }
}
