/*
 * Fills whole rows, whole columns and the cells of given regions with a colour blended between the
 * two dim colours. Each factory sets exactly one of the three sources. Animated instances pulse on
 * a fixed two-second period of uptime, while static ones stay at the 0.5 midpoint and report not
 * visible.
 */
package mimevel.hint;

import android.os.SystemClock;

import com.mimevel.widget.MimevelPuzzleView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.mimevel.util.GridCell;
import app.color.ColorBlend;
import app.model.PuzzleState;
import app.model.Region;
import app.render.BoardPainter;

public class RegionHighlight extends CellHighlight
{
    /**
     * Union of the given regions' cells; empty when rows or columns are used instead.
     */
    private final Set<GridCell> cells;
    private final int[] rows;
    private final int[] columns;
    private final boolean animated;

    public static CellHighlight animatedColumns(int... columns)
    {
        return new RegionHighlight(Collections.emptySet(), NO_ROWS, columns, true);
    }

    public static CellHighlight animatedRegions(Region... regions)
    {
        return new RegionHighlight(unionOf(regions), NO_ROWS, NO_ROWS, true);
    }

    public static CellHighlight animatedRows(int... rows)
    {
        return new RegionHighlight(Collections.emptySet(), rows, NO_ROWS, true);
    }

    public static CellHighlight columns(int... columns)
    {
        return new RegionHighlight(Collections.emptySet(), NO_ROWS, columns, false);
    }

    public static CellHighlight regions(Region... regions)
    {
        return new RegionHighlight(unionOf(regions), NO_ROWS, NO_ROWS, false);
    }

    public static CellHighlight rows(int... rows)
    {
        return new RegionHighlight(Collections.emptySet(), rows, NO_ROWS, false);
    }

    /**
     * One shared empty array, used for absent rows as well as absent columns.
     */
    private static final int[] NO_ROWS = new int[0];

    private RegionHighlight(Set<GridCell> cells, int[] rows, int[] columns, boolean animated)
    {
        this.cells = cells;
        this.rows = rows;
        this.columns = columns;
        this.animated = animated;
    }

    private static Set<GridCell> unionOf(Region[] regions)
    {
        // A set, so a cell shared by several regions is filled only once.
        Set<GridCell> cells = new HashSet<>();
        for (Region region : regions) {
            cells.addAll(region);
        }
        return cells;
    }

    @Override public boolean isVisible()
    {
        return animated;
    }

    @Override public void applyUnhighlight(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle, BoardPainter colors)
    {
        int[] dimColors = colors.getDimColors();

        float cycleFraction = fadeFactor();
        int color = ColorBlend.INSTANCE.blend(cycleFraction, dimColors[0], dimColors[1]);

        // Rows and columns span indices 0 to getSize() - 1.
        int n = puzzle.getSize();
        for (int r : rows) {
            for (int c = 0; c < n; c++) {
                painter.drawCellFill(GridCell.at(r, c), color);
            }
        }

        for (int c : columns) {
            for (int r = 0; r < n; r++) {
                painter.drawCellFill(GridCell.at(r, c), color);
            }
        }

        for (GridCell cell : cells) {
            painter.drawCellFill(cell, color);
        }
    }

    private float fadeFactor()
    {
        if (!animated) {
            return 0.5f;
        }

        // Based on uptime, not on a start time, so every animated instance pulses in phase; for
        // example, uptime 5500 gives 1500 and fraction 0.75.
        long dt = SystemClock.uptimeMillis() % 2000;
        float fraction = dt / 2000.0f;
        return CosineInterpolator.INSTANCE.getInterpolation(fraction);
    }
}
