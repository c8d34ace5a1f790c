/*
 * Guide animation that shows one region of a single kind at a time and moves a pulsing fill
 * through its cells. Each region stays for nine seconds, and the pulse moves to the next cell
 * every second, so all nine slots get one pulse per region. The factory methods filter the
 * puzzle's regions by kind and pass its digit grid. showRegion lazily rebuilds the shared
 * currentHighlight and cellsByIndex whenever the region index changes. reset sets the start time
 * that painting measures from.
 */
package mimevel.hint;

import android.os.SystemClock;

import com.mimevel.widget.MimevelPuzzleView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.mimevel.util.GridCell;
import app.color.ColorBlend;
import app.model.DigitGrid;
import app.model.PuzzleState;
import app.model.Region;
import app.model.RegionType;
import app.render.BoardPainter;

public class CyclingRegionHighlight extends CellHighlight
{
    private final List<Region> regions;
    /**
     * Maps pulse slot 0 to 8 to a cell of the current region; showRegion fills it, so it assumes
     * nine cells per region.
     */
    private final GridCell[] cellsByIndex = new GridCell[9];
    /**
     * When not null, valueAt gives each cell's slot; otherwise slots follow the region's iteration
     * order.
     */
    private final DigitGrid indexer;

    private long startTime = -1;

    private CellHighlight currentHighlight;
    /**
     * Starts at -1 so the first paint always builds a region.
     */
    private int currentIndex = -1;

    public static CellHighlight areaCycle(PuzzleState puzzle)
    {
        return new CyclingRegionHighlight(regionsOfType(RegionType.AREA, puzzle), puzzle.getDigitGrid());
    }

    public static CellHighlight columnCycle(PuzzleState puzzle)
    {
        return new CyclingRegionHighlight(regionsOfType(RegionType.COLUMN, puzzle), puzzle.getDigitGrid());
    }

    public static CellHighlight rowCycle(PuzzleState puzzle)
    {
        return new CyclingRegionHighlight(regionsOfType(RegionType.ROW, puzzle), puzzle.getDigitGrid());
    }

    private static List<Region> regionsOfType(RegionType type, PuzzleState puzzle)
    {
        // The list keeps the order of puzzle.getRegions(), which decides the order the regions are
        // shown in.
        return Arrays.stream(puzzle.getRegions())
                .filter(new RegionTypePredicate(type))
                .collect(Collectors.toList());
    }

    public CyclingRegionHighlight(List<Region> regions, DigitGrid indexer)
    {
        this.regions = regions;
        this.indexer = indexer;
    }

    @Override public boolean isVisible()
    {
        return true;
    }

    @Override public void applyUnhighlight(MimevelPuzzleView.CellPainter painter, PuzzleState puzzle, BoardPainter colors)
    {
        long timeElapsed = SystemClock.uptimeMillis() - startTime;

        // Example: timeElapsed 20500 gives 20500 / 9000 = 2, so region index 2; the same time
        // gives pulse slot 20500 / 1000 % 9 = 2 and fraction 500 / 1000 = 0.5.
        int index = (int) (timeElapsed / 9000 % 9);
        showRegion(index);
        // The region's static fill is drawn before the single pulsing cell, which is painted after
        // it.
        currentHighlight.applyUnhighlight(painter, puzzle, colors);

        index = (int) (timeElapsed / 1000 % 9);
        long elapsed = timeElapsed % 1000;
        float cycleFraction = elapsed / 1000.0f;

        int[] paletteColors = colors.getPaletteColors();
        cycleFraction = CosineInterpolator.INSTANCE.getInterpolation(cycleFraction);
        int color = ColorBlend.INSTANCE.blend(cycleFraction, paletteColors[0], paletteColors[1]);

        painter.drawCellFill(cellsByIndex[index], color);
    }

    private void showRegion(int index)
    {
        // Painting happens every frame, so rebuilding is skipped while the index stays the same.
        if (currentIndex == index) {
            return;
        }

        currentIndex = index;

        Region region = regions.get(index);
        // Non-animated highlight of the whole region.
        currentHighlight = RegionHighlight.regions(region);

        // Without a known solution the cells pulse in the region's own order.
        int next = 0;
        for (GridCell c : region) {
            int i = indexer == null ? next++ : indexer.valueAt(c);
            cellsByIndex[i] = c;
        }
    }

    @Override public void reset()
    {
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * Public entry that RegionTypePredicate calls; it matches by identity of region.kind.
     */
    public static boolean isOfType(final RegionType type, final Region region) {
        return CyclingRegionHighlight.matchesType(type, region);
    }

    private static boolean matchesType(RegionType type, Region region) {
        return region.kind == type;
    }

}
