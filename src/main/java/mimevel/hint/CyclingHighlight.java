/*
 * Animated cell highlight that pulses a fill between the first two palette colours and, when given
 * several cell sets, shows one set per cycle in turn. The factory methods wrap a single cell, a
 * single set or a collection of sets, each with a default period. reset records the start time,
 * and applyUnhighlight measures elapsed time from it to pick both the colour and the set.
 */
package mimevel.hint;

import android.os.SystemClock;

import com.mimevel.widget.MimevelPuzzleView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.mimevel.util.GridCell;
import app.color.ColorBlend;
import app.model.PuzzleState;
import app.render.BoardPainter;

public class CyclingHighlight extends CellHighlight
{
    /**
     * Period in uptime milliseconds: one full fade and one set's turn; 0 freezes the fade at 0.5
     * and makes isVisible false.
     */
    private final int cycleLength;
    private final List<? extends Set<GridCell>> cells;

    private long startTime = -1;

    public static CellHighlight cellCycle(int cycleLength, GridCell cell)
    {
        return new CyclingHighlight(cycleLength, Collections.singletonList(Collections.singleton(cell)));
    }

    public static CellHighlight cellCycle(GridCell cell)
    {
        return cellCycle(2000, cell);
    }

    public static CellHighlight cyclingCells(int cycleLength, Collection<? extends Set<GridCell>> cells)
    {
        // Copied into a list so sets can be picked by position; their order is the collection's
        // iteration order.
        return new CyclingHighlight(cycleLength, new ArrayList<>(cells));
    }

    public static CellHighlight cyclingCells(Collection<? extends Set<GridCell>> cells)
    {
        return cyclingCells(1000, cells);
    }

    public static CellHighlight cyclingSets(int cycleLength, Set<GridCell> cellSet)
    {
        return new CyclingHighlight(cycleLength, Collections.singletonList(cellSet));
    }

    public static CellHighlight cyclingSets(Set<GridCell> cellSet)
    {
        return cyclingSets(2000, cellSet);
    }

    private CyclingHighlight(int cycleLength, List<? extends Set<GridCell>> cells)
    {
        this.cycleLength = cycleLength;
        this.cells = cells;
    }

    @Override public boolean isVisible()
    {
        return cycleLength != 0;
    }

    @Override public void applyUnhighlight(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle, BoardPainter colors)
    {
        long dt = SystemClock.uptimeMillis() - startTime;

        int[] paletteColors = colors.getPaletteColors();

        float cycleFraction = fadeFactor(dt);
        int color = ColorBlend.INSTANCE.blend(cycleFraction, paletteColors[0], paletteColors[1]);

        int index = 0;
        // Example: cycleLength 1000, three sets, dt 4500 gives 4500 / 1000 = 4, then 4 % 3 = 1, so
        // the second set is drawn.
        if (cycleLength != 0) {
            index = (int) (dt / cycleLength % cells.size());
        }

        Set<GridCell> cellSet = cells.get(index);
        for (GridCell cell : cellSet) {
            painter.drawCellFill(cell, color);
        }
    }

    private float fadeFactor(long dt)
    {
        // The zero check comes first because the modulo below would divide by zero.
        if (cycleLength == 0) {
            return 0.5f;
        }

        // Example: cycleLength 2000, dt 2500 gives t = 500 and fraction 0.25, which is then eased
        // by the cosine interpolator before blending.
        long t = dt % cycleLength;
        float fraction = (float) t / cycleLength;
        return CosineInterpolator.INSTANCE.getInterpolation(fraction);
    }

    @Override public void reset()
    {
        startTime = SystemClock.uptimeMillis();
    }
}
