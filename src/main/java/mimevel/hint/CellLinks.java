/*
 * Draws a sequence of cells on the puzzle view, alternating a dot and a mark from cell to cell,
 * then links each cell to the next. The static helpers build one single-cell instance per cell and
 * wrap them in an ActionList. As a result, every cell in the collection gets the same kind of mark
 * and no links are drawn.
 */
package mimevel.hint;

import com.mimevel.widget.MimevelPuzzleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import app.model.PuzzleState;
import app.render.BoardPainter;
import app.mimevel.util.GridCell;

public class CellLinks extends CellHighlight {
    private final boolean forward;

    private final List<GridCell> cells;

    public CellLinks(boolean forward, List<GridCell> cells) {
        this.forward = forward;
        this.cells = cells;
    }

    public CellLinks(boolean forward, GridCell... cells) {
        this(forward, Arrays.asList(cells));
    }

    public CellLinks(GridCell... cells) {
        this(true, cells);
    }

    public static CellHighlight createUnmarked(Collection<GridCell> cells) {
        List<CellHighlight> actions = new ArrayList<>();
        for (GridCell cell : cells)
            actions.add(unmarked(cell));
        return new ActionList(actions);
    }

    public static CellLinks unmarked(GridCell cell) {
        return new CellLinks(false, cell);
    }

    public static CellHighlight createMarked(Collection<GridCell> cells) {
        List<CellHighlight> actions = new ArrayList<>();
        for (GridCell cell : cells)
            actions.add(marked(cell));
        return new ActionList(actions);
    }

    public static CellLinks marked(GridCell cell) {
        return new CellLinks(cell);
    }

    @Override
    public void applyHighlight(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle, BoardPainter boardPainter) {
        // With forward true and cells a, b, c, this draws a dot on a, a mark on b and a dot on c,
        // then links a to b and b to c.
        boolean currentMark = forward;

        // Alternate between the two cell marks, starting with the one chosen by forward
        for (var cell : cells) {
            if (currentMark)
                painter.drawCellDot(cell);
            else
                painter.drawCellMark(cell);

            currentMark = !currentMark;
        }

        // Draw the links between consecutive cells
        GridCell prev = null;
        // A single cell draws no link, since prev is still null on its only pass.
        for (var cell : cells) {
            if (prev != null)
                painter.drawLink(prev, cell, false, true);
            prev = cell;
        }
    }
}
