/*
 * Builds the explanation for a two-line fish (X-Wing) hint. The constructor picks either two
 * columns or two rows as base lines and collects the cells in each that hold the digit.
 * populateSteps shows the base lines, the four corner cells and then the cover lines with the
 * removals. populateAlternativeSteps goes through each pairing of corners, using CellPulseDrawer
 * for the alternating highlight. cells1 and cells2 are read at indices 0 and 1 throughout, so each
 * base line must yield at least two cells.
 */
package mimevel.hint;

import android.content.Context;

import app.mimevel.util.GridCell;
import app.explanation.BasicFishTechnique;
import app.game.ResourceIds;
import app.model.PuzzleState;

import java.util.Arrays;
import java.util.Set;

public class XWingExplainer extends SizedExplainerBuilder {
    private final int digit;
    private final boolean rowBased;
    private final int line1Index;
    private final GridCell[] cells1;
    private final int line2Index;
    private final GridCell[] cells2;
    private final Set<GridCell> extraCells;

    public XWingExplainer(Context context, PuzzleState puzzle, BasicFishTechnique.BasicFishHint hint) {
        super(context, puzzle, hint, hint.getSize());
        digit = hint.getDigit();
        // rowBased is set when the hint has no row indices. The line indices then come from the
        // column indices, and cells are gathered from those columns.
        rowBased = hint.getRowIndices() == null;
        // Only the first two indices of the chosen line list are used.
        line1Index = rowBased ? hint.getColumnIndices().get(0) : hint.getRowIndices().get(0);
        cells1 = rowBased ? findCellsInColumnWithCandidate(line1Index, digit) : findCellsInRowWithCandidate(line1Index, digit);
        line2Index = rowBased ? hint.getColumnIndices().get(1) : hint.getRowIndices().get(1);
        cells2 = rowBased ? findCellsInColumnWithCandidate(line2Index, digit) : findCellsInRowWithCandidate(line2Index, digit);
        extraCells = hint.getCells();
    }

    /**
     * Returns false as soon as any extra cell lies in the given column. An empty set returns true.
     */
    private boolean isRowFree(int colIndex) {
        for (GridCell cell : extraCells) {
            if (cell.column == colIndex)
                return false;
        }
        return true;
    }

    /**
     * Returns false as soon as any extra cell lies in the given row. An empty set returns true.
     */
    private boolean isColumnFree(int rowIndex) {
        for (GridCell cell : extraCells) {
            if (cell.row == rowIndex)
                return false;
        }
        return true;
    }

    @Override
    protected void populateSteps() {
        beginGroup();
        if (rowBased) {
            addHighlighting(RegionHighlight.columns(line1Index, line2Index));
            addFormattedText(ResourceIds.rowFishDescribe, columnNumber(line1Index), columnNumber(line2Index));
        } else {
            addHighlighting(RegionHighlight.rows(line1Index, line2Index));
            addFormattedText(ResourceIds.colFishDescribe, cellNumber(line1Index), cellNumber(line2Index));
        }
        flushGroup();

        beginGroup();
        addRemoveCandidate(digit);
        // The order cells1[0], cells1[1], cells2[1], cells2[0] runs along one base line and back
        // along the other. Linking is disabled, so the four cells are shown without links between
        // them.
        CellChainHighlight cellLinks = CellChainHighlight.ofAll(Arrays.asList(cells1[0], cells1[1], cells2[1], cells2[0])).disableLinking();
        if (rowBased) {
            addHighlightings(RegionHighlight.animatedColumns(line1Index, line2Index), cellLinks);
        } else {
            addHighlightings(RegionHighlight.animatedRows(line1Index, line2Index), cellLinks);
        }
        addFormattedText(ResourceIds.fishBaseline, regionNumber(digit));
        flushGroup();

        beginGroup();
        if (rowBased) {
            // The cover lines come from cells1's two cells: their rows when the base lines are
            // columns, their columns otherwise.
            addHighlightings(RegionHighlight.animatedRows(new int[]{cells1[0].row, cells1[1].row}), cellLinks, CellLinks.createUnmarked(extraCells));
        } else {
            addHighlightings(RegionHighlight.animatedColumns(new int[]{cells1[0].column, cells1[1].column}), cellLinks, CellLinks.createUnmarked(extraCells));
        }
        if (extraCells.size() == 1) {
            addFormattedText(ResourceIds.removalSingleCell, regionNumber(digit), getSingleCellName(extraCells));
        } else {
            // rowBased is passed through to combineCellNames together with the extra cells.
            addFormattedText(ResourceIds.removalMultiCells, regionNumber(digit), combineCellNames(extraCells, rowBased));
        }
        flushGroup();
    }

    @Override
    protected void populateAlternativeSteps() {
        beginGroup();
        addText(ResourceIds.hintTitleMain);
        addText(ResourceIds.hintTitleSub);
        addFormattedText(ResourceIds.fishIntro, regionNumber(digit));
        flushGroup();

        // The header and count texts name columns or rows to match the base lines.
        if (rowBased) {
            beginGroup();
            addRemoveCandidate(digit);
            addHighlighting(RegionHighlight.columns(line1Index, line2Index));
            addFormattedText(ResourceIds.fishRowHeader, regionNumber(digit), columnNumber(line1Index));
            addFormattedText(ResourceIds.fishRowCount, columnNumber(line2Index));
            flushGroup();

        } else {
            beginGroup();
            addRemoveCandidate(digit);
            addHighlighting(RegionHighlight.rows(line1Index, line2Index));
            addFormattedText(ResourceIds.fishColHeader, regionNumber(digit), cellNumber(line1Index));
            addFormattedText(ResourceIds.fishColCount, cellNumber(line2Index));
            flushGroup();
        }

        beginGroup();
        CellHighlight highlight;
        if (rowBased) {
            highlight = RegionHighlight.animatedColumns(line1Index);
        } else {
            highlight = RegionHighlight.animatedRows(line1Index);
        }
        // With cells2 null, only cells1 pulses, switching between cells1[1] and cells1[0] every
        // two seconds.
        addHighlightings(highlight, new CellPulseDrawer(cells1, null));
        addFormattedText(ResourceIds.fishFirstPair, regionNumber(digit), getCellName(cells1[0]), getCellName(cells1[1]));
        flushGroup();

        beginGroup();
        // cells1[0] is shown together with both cells of the second base line.
        GridCell[] gridCells = {cells1[0], cells2[0], cells2[1]};
        addHighlighting(new CellLinks(gridCells));
        addFormattedText(ResourceIds.fishCellsA, getCellName(cells1[0]), getCellName(cells2[0]), getCellName(cells2[1]));
        flushGroup();

        beginGroup();
        // The mirror case: cells1[1] with both cells of the second base line, in reverse order.
        GridCell[] cells = {cells1[1], cells2[1], cells2[0]};
        addHighlighting(new CellLinks(cells));
        addFormattedText(ResourceIds.fishCellsB, regionNumber(digit), getCellName(cells1[1]), getCellName(cells2[1]), getCellName(cells2[0]));
        flushGroup();

        beginGroup();
        // Both arrays pulse crosswise: cells1[0] with cells2[1], then cells1[1] with cells2[0].
        addHighlighting(new CellPulseDrawer(cells1, cells2));
        addText(ResourceIds.fishLinked);
        flushGroup();

        if (rowBased) {
            beginGroup();
            highlight = RegionHighlight.animatedRows(cells1[0].row);
            addHighlightings(highlight, new CellPulseDrawer(cells1, cells2));
            addText(ResourceIds.fishRowWarn);
            addFormattedText(ResourceIds.fishCellPair, regionNumber(digit), getCellName(cells1[0]), getCellName(cells2[0]));
            addFormattedText(ResourceIds.fishRowValue, cellNumber(cells1[0].row));
            // The filled note is added only when no extra cell lies in this row.
            if (isColumnFree(cells1[0].row)) {
                addText(ResourceIds.fishFilledNote);
            }
            flushGroup();

            beginGroup();
            highlight = RegionHighlight.animatedRows(cells2[1].row);
            addHighlightings(highlight, new CellPulseDrawer(cells1, cells2));
            addFormattedText(ResourceIds.fishSecondPair, getCellName(cells1[1]), getCellName(cells2[1]));
            addFormattedText(ResourceIds.fishColValue, cellNumber(cells1[1].row));
            if (isColumnFree(cells1[1].row)) {
                addText(ResourceIds.fishFilledNote);
            }
            flushGroup();

        } else {
            beginGroup();
            highlight = RegionHighlight.animatedColumns(cells1[0].column);
            addHighlightings(highlight, new CellPulseDrawer(cells1, cells2));
            addText(ResourceIds.fishColWarn);
            addFormattedText(ResourceIds.fishCellPair, regionNumber(digit), getCellName(cells1[0]), getCellName(cells2[0]));
            addFormattedText(ResourceIds.fishRowValueAlt, columnNumber(cells1[0].column));
            // The filled note is added only when no extra cell lies in this column.
            if (isRowFree(cells1[0].column)) {
                addText(ResourceIds.fishFilledNote);
            }
            flushGroup();

            beginGroup();
            highlight = RegionHighlight.animatedColumns(cells2[1].column);
            addHighlightings(highlight, new CellPulseDrawer(cells1, cells2));
            addFormattedText(ResourceIds.fishSecondPair, getCellName(cells1[1]), getCellName(cells2[1]));
            addFormattedText(ResourceIds.fishColValueAlt, columnNumber(cells1[1].column));
            if (isRowFree(cells1[1].column)) {
                addText(ResourceIds.fishFilledNote);
            }
            flushGroup();
        }

        beginGroup();
        // Passing extraCells as the third argument makes applyHighlight mark each cell that loses
        // the digit.
        addHighlighting(new CellPulseDrawer(cells1, cells2, extraCells));
        if (extraCells.size() == 1) {
            addFormattedText(ResourceIds.singleCellsText, regionNumber(digit), getSingleCellName(extraCells));
        } else {
            addFormattedText(ResourceIds.multiCellsText, regionNumber(digit), combineCellNames(extraCells, rowBased));
        }
        flushGroup();

        beginGroup();
        addMarker();
        addFinalStep();
        // The closing group ends with the fish conclusion text after the marker and the final
        // step.
        addText(ResourceIds.fishConclusion);
        flushGroup();
    }
}
