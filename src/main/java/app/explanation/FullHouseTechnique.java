/*
 * Reports a full house for every region that has exactly one empty cell whose candidate set holds
 * exactly one digit. A cell counts as empty when getValue returns -1, and the hint places the only
 * remaining candidate with a fixed difficulty of 0.1.
 */
package app.explanation;

import app.mimevel.util.GridCell;

import java.util.LinkedHashSet;
import java.util.Set;

import app.model.Board;
import app.model.Region;

public class FullHouseTechnique extends SolverStrategy {
    FullHouseTechnique(Technique type) {
        super(type);
    }

    @Override
    public Set findHints(Board grid) {
        Set result = new LinkedHashSet();

        for (Region region : grid.getRegions()) {
            // Stays null for a region with no empty cell and is reset to null when a second empty
            // cell turns up, so only regions with exactly one empty cell pass.
            GridCell emptyCell = null;

            for (GridCell cell : (Iterable<GridCell>) region) {
                if (grid.getValue(cell) != -1) {
                    continue;
                }

                if (emptyCell == null) {
                    emptyCell = cell;
                } else {
                    emptyCell = null;
                    break;
                }
            }

            if (emptyCell == null) {
                continue;
            }

            var candidates = grid.getCandidates(emptyCell);
            // Even the single empty cell is skipped unless its candidates have narrowed to one
            // digit; min then yields that digit.
            if (candidates.size() == 1) {
                var value = candidates.min();
                result.add(new FullHouseHint(context, region, value, emptyCell));
            }
        }

        return result;
    }

    public static final class FullHouseHint extends CellValueHint {
        private final Region unit;

        public FullHouseHint(Technique context, Region unit, int value, GridCell cell) {
            super(context, 0.1f, value, cell);
            this.unit = unit;
        }

        public Region getUnit() {
            return this.unit;
        }

        @Override
        public void accept(HintVisitor visitor) {
            visitor.visit(this);
        }

        @Override
        public String toString() {
            return String.format("%s is the last empty field in %s",
                    SudokuFormat.cellName(cell), SudokuFormat.unitName(unit));
        }
    }
}
