/*
 * Builds both walk-throughs for a fish hint that ExplainerFactory found not to be sashimi. The
 * constructor derives the cells the steps display: the intersections of base rows and cover
 * columns that hold the digit, the hint's fin cells, and the hint's cells that the last steps mark
 * and name. It also sets a flag saying whether the lines are shown as columns or rows.
 * Size-specific text is chosen by select with regionSize - 2, and only the alternative sequence
 * ends by applying the hint.
 */
package mimevel.hint;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.explanation.FishTechnique.FishHint;
import app.game.ResourceIds;
import app.model.PuzzleState;
import app.mimevel.util.GridCell;

public class FinnedFishExplainer extends SizedExplainerBuilder {
    /**
     * Digit index from the hint, shown 1-based through regionNumber, so index 4 appears as "5".
     */
    protected final int unitIndex;
    protected final List<Integer> rows;
    protected final List<Integer> columns;
    protected final Set<GridCell> innerCells;
    protected final Set<GridCell> outerCells;
    protected final Set<GridCell> extraCells;
    protected final boolean isColumnBased;

    public FinnedFishExplainer(Context context, PuzzleState puzzle, FishHint explanation) {
        super(context, puzzle, explanation, explanation.getFishSize());
        unitIndex = explanation.getDigit();
        rows = explanation.getBaseIndices();
        columns = explanation.getCoverIndices();
        // Order matters: computeInnerCells reads rows, columns and unitIndex, and
        // computeColumnFlag reads rows, columns and extraCells, so both must run after those
        // fields are assigned.
        innerCells = computeInnerCells();
        outerCells = explanation.getFinCells();
        extraCells = explanation.getCells();
        isColumnBased = computeColumnFlag();
    }

    /**
     * Decided by the first hint cell not inside both index lists. A row outside rows gives false;
     * a row in rows with a column outside columns gives true. With rows {1, 5} and columns {2, 7},
     * cell (5, 4) gives true and (3, 2) gives false. If every hint cell lies in both lists, or
     * there are none, the constructor throws IllegalStateException.
     */
    private boolean computeColumnFlag() {
        for (GridCell cell : extraCells) {
            if (!rows.contains(cell.row)) {
                return false;
            }
            if (!columns.contains(cell.column)) {
                return true;
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Crosses every index in rows with every index in columns and keeps the cells that still hold
     * the digit, so a size-2 fish checks at most four cells.
     */
    private Set<GridCell> computeInnerCells() {
        Set<GridCell> result = new HashSet<>();
        for (int r : rows) {
            for (int c : columns) {
                GridCell cell = GridCell.at(r, c);
                if (puzzle.getCell(cell).hasCandidate(unitIndex)) {
                    result.add(cell);
                }
            }
        }

        return result;
    }

    @Override
    protected void populateSteps() {
        int[] rowIndices = toIntArray(rows);
        int[] columnIndices = toIntArray(columns);

        // There are four groups: the lines with size-dependent text, the digit, the lines with
        // inner and fin cells, and then the same with the hint cells added as marks.
        beginGroup();
        if (isColumnBased) {
            addHighlighting(RegionHighlight.columns(columnIndices));
            // combineValues and combineCellValues both render the indices 1-based.
            addFormattedText(select(regionSize - 2,
                            ResourceIds.fishColumnsSize2,
                            ResourceIds.fishColumnsSize3,
                            ResourceIds.fishColumnsSize4),
                    combineValues(columnIndices));
        } else {
            addHighlighting(RegionHighlight.rows(rowIndices));
            addFormattedText(select(regionSize - 2,
                            ResourceIds.fishRowsSize2,
                            ResourceIds.fishRowsSize3,
                            ResourceIds.fishRowsSize4),
                    combineCellValues(rowIndices));
        }
        flushGroup();

        beginGroup();
        // The digit text lands after this action within the group, because flushGroup appends the
        // TextHintStep last.
        addRemoveCandidate(unitIndex);
        addFormattedText(ResourceIds.fishDigitFormat, regionNumber(unitIndex));
        flushGroup();

        beginGroup();
        if (isColumnBased) {
            addHighlightings(
                    RegionHighlight.columns(columnIndices),
                    new CellGroupHighlight(innerCells, outerCells));
        } else {
            addHighlightings(
                    RegionHighlight.rows(rowIndices),
                    new CellGroupHighlight(innerCells, outerCells));
        }
        addText(ResourceIds.fishCellsText);
        addText(ResourceIds.fishCellsFollowUp);
        flushGroup();

        // The three-argument CellGroupHighlight adds extraCells as the marked group on top of the
        // previous step's highlighting.
        beginGroup();
        if (isColumnBased) {
            addHighlightings(
                    RegionHighlight.columns(columnIndices),
                    new CellGroupHighlight(innerCells, outerCells, extraCells));
        } else {
            addHighlightings(
                    RegionHighlight.rows(rowIndices),
                    new CellGroupHighlight(innerCells, outerCells, extraCells));
        }
        addText(ResourceIds.fishEliminationText);
        flushGroup();
    }

    @Override
    protected void populateAlternativeSteps() {
        int[] rowIndices = toIntArray(rows);
        int[] columnIndices = toIntArray(columns);

        // The alternative runs six groups: digit, lines, cells with cover text, reasoning,
        // elimination, and a closing group that applies the hint.
        beginGroup();
        addRemoveCandidate(unitIndex);
        addText(ResourceIds.alternativeIntro);
        addFormattedText(ResourceIds.fishAlternativeDigitFormat, regionNumber(unitIndex));
        flushGroup();

        beginGroup();
        if (isColumnBased) {
            addHighlighting(RegionHighlight.columns(columnIndices));
            addFormattedText(ResourceIds.columnsFormat, combineValues(columnIndices));
        } else {
            addHighlighting(RegionHighlight.rows(rowIndices));
            addFormattedText(ResourceIds.rowsFormat, combineCellValues(rowIndices));
        }
        addText(select(regionSize - 2,
                ResourceIds.fishAlternativeSize2,
                ResourceIds.fishAlternativeSize3,
                ResourceIds.fishAlternativeSize4));
        flushGroup();

        beginGroup();
        if (isColumnBased) {
            addHighlightings(
                    RegionHighlight.columns(columnIndices),
                    new CellGroupHighlight(innerCells, outerCells));
        } else {
            addHighlightings(
                    RegionHighlight.rows(rowIndices),
                    new CellGroupHighlight(innerCells, outerCells));
        }
        addText(select(regionSize - 2,
                ResourceIds.fishCellsSize2,
                ResourceIds.fishCellsSize3,
                ResourceIds.fishCellsSize4));
        addText(select(regionSize - 2,
                ResourceIds.fishCoverSize2,
                ResourceIds.fishCoverSize3,
                ResourceIds.fishCoverSize4));
        addText(ResourceIds.fishCellsSummary);
        flushGroup();

        // A text-only group, so flushGroup uses its lone TextHintStep as the step itself.
        beginGroup();
        addText(ResourceIds.fishReasoningText);
        addText(ResourceIds.fishReasoningFollowUp);
        addText(select(regionSize - 2,
                ResourceIds.fishReasoningSize2,
                ResourceIds.fishReasoningSize3,
                ResourceIds.fishReasoningSize4));
        flushGroup();

        beginGroup();
        if (isColumnBased) {
            addHighlightings(
                    RegionHighlight.columns(columnIndices),
                    new CellGroupHighlight(innerCells, outerCells, extraCells));
        } else {
            addHighlightings(
                    RegionHighlight.rows(rowIndices),
                    new CellGroupHighlight(innerCells, outerCells, extraCells));
        }
        addText(ResourceIds.fishEliminationIntro);
        addText(ResourceIds.fishEliminationText);
        flushGroup();

        beginGroup();
        // In this group the refresh and apply actions come first and the closing text follows
        // them.
        addMarker();
        addFinalStep();
        // One hint cell is named with getSingleCellName; several are joined by combineCellNames
        // with maintainOrder true, which sorts them by GridCell's natural ordering.
        if (extraCells.size() == 1) {
            addFormattedText(ResourceIds.fishEliminateFromCell, regionNumber(unitIndex),
                    getSingleCellName(extraCells));
        } else {
            addFormattedText(ResourceIds.fishEliminateFromCells, regionNumber(unitIndex),
                    combineCellNames(extraCells, true));
        }
        flushGroup();
    }
}
