/*
 * Finds hidden singles: for each digit and each region, a digit that is a candidate in exactly one
 * cell of the region yields a hint placing it there. With areaOnly set, only regions of kind AREA
 * are examined. Hints go into an insertion-ordered set. Because CellValueHint equality uses only
 * value and cell, a digit found for the same cell through several regions is kept once, attached
 * to the first region that produced it.
 */
package app.explanation;

import app.mimevel.util.GridCell;

import java.util.LinkedHashSet;
import java.util.Set;

import app.model.Board;
import app.model.Region;
import app.model.RegionType;

public class HiddenSingleTechnique extends SolverStrategy {
    private final boolean areaOnly;

    HiddenSingleTechnique(Technique type, boolean areaOnly) {
        super(type);
        this.areaOnly = areaOnly;
    }

    /**
     * Returns the one cell of the unit holding the digit as a candidate, or null when no cell or
     * more than one cell does.
     */
    private GridCell findOnlyCell(Board grid, Region unit, int digit) {
        GridCell cellOfDigit = null;
        for (GridCell cell : (Iterable<GridCell>) unit) {
            if (grid.getCandidates(cell).contains(digit)) {
                if (cellOfDigit != null) {
                    // Too many cells with the given digit in the unit
                    return null;
                }

                cellOfDigit = cell;
            }
        }
        return cellOfDigit;
    }

    @Override
    public Set findHints(Board grid) {
        var result = new LinkedHashSet();

        var size = grid.getSize();
        for (int digit = 0; digit < size; ++digit) {
            // Check all the units for the current digit
            for (var unit : grid.getRegions()) {
                if (areaOnly && unit.kind != RegionType.AREA) {
                    continue;
                }

                var single = findOnlyCell(grid, unit, digit);
                if (single != null) {
                    result.add(new HiddenSingleHint(context, digit, single, unit));
                }
            }
        }

        return result;
    }

    public static final class HiddenSingleHint extends CellValueHint {
        final Region unit;

        public HiddenSingleHint(Technique context, int value, GridCell cell, Region unit) {
            // Difficulty comes from the region, so which region produces a placement first decides
            // its score.
            super(context, DifficultyScores.regionScore(unit), value, cell);
            this.unit = unit;
        }

        public Region getUnit() {
            return unit;
        }

        @Override
        public void accept(HintVisitor visitor) {
            visitor.visit(this);
        }

        @Override
        public String toString() {
            return String.format("value %s can only be at %s in %s",
                    SudokuFormat.digitOrLetter(this.value),
                    SudokuFormat.cellName(this.cell),
                    SudokuFormat.unitName(this.unit));
        }
    }
}
