/*
 * Draws an animated highlight for hint steps. applyUnhighlight fills one cell from each of two
 * cell arrays with a color blended between the painter's first two palette colors, and switches
 * which array index is filled every two seconds. applyHighlight draws a mark on each cell of a
 * third set. Both arrays are read at indices 0 and 1, so any non-null array must hold at least two
 * cells.
 */
package mimevel.hint;

import android.os.SystemClock;

import app.mimevel.util.GridCell;
import app.model.PuzzleState;
import app.render.BoardPainter;
import app.color.ColorBlend;
import com.mimevel.widget.MimevelPuzzleView;

import java.util.Collections;
import java.util.Set;

public class CellPulseDrawer extends CellHighlight {
    private final GridCell[] cells;
    private final GridCell[] cells2;
    private final Set<GridCell> otherCells;

    public CellPulseDrawer(GridCell[] cells, GridCell[] cells2) {
        // An empty set means applyHighlight draws no marks at all.
        this(cells, cells2, Collections.emptySet());
    }

    public CellPulseDrawer(GridCell[] cells, GridCell[] cells2, Set<GridCell> cells3) {
        this.cells = cells;
        this.cells2 = cells2;
        this.otherCells = cells3;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void applyUnhighlight(MimevelPuzzleView.CellPainter cellPainter, PuzzleState puzzle, BoardPainter painter) {
        // 4 second cycle: the highlighted cells swap every 2 seconds
        long time = SystemClock.uptimeMillis() % 4000;
        boolean flag = false;
        // For example, an uptime of 7500 gives 3500, which is in the second half: flag becomes
        // true and time becomes 1500. An uptime of 5300 gives 1300 and stays in the first half.
        if (time >= 2000) {
            flag = true;
            time = time - 2000;
        }

        int[] cellColors = painter.getPaletteColors();
        // time / 2000f lies in [0, 1), so the blend progress restarts at the start of each
        // two-second half.
        float progress = CosineInterpolator.INSTANCE.getInterpolation(time / 2000f);
        int color = ColorBlend.INSTANCE.blend(progress, cellColors[0], cellColors[1]);

        // In the second half, cells[0] and cells2[1] are filled. In the first half, cells[1] and
        // cells2[0] are filled. This makes the two arrays pulse crosswise. A null array is simply
        // skipped, which gives a one-array pulse.
        if (flag) {
            if (cells != null) {
                cellPainter.drawCellFill(cells[0], color);
            }
            if (cells2 != null) {
                cellPainter.drawCellFill(cells2[1], color);
            }
        } else {
            if (cells != null) {
                cellPainter.drawCellFill(cells[1], color);
            }
            if (cells2 != null) {
                cellPainter.drawCellFill(cells2[0], color);
            }
        }
    }

    @Override
    public void applyHighlight(MimevelPuzzleView.CellPainter cellPainter, PuzzleState puzzle, BoardPainter painter) {
        for (GridCell cellPos : otherCells) {
            cellPainter.drawCellMark(cellPos);
        }
    }
}
