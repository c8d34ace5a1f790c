/*
 * Finds pointing or claiming eliminations over pairs of regions that share cells. For each
 * intersection from the board, the candidates of the shared cells are collected. A digit absent
 * from the cells that lie only in one region, but present in the cells that lie only in the other,
 * yields a hint removing it from the latter. Both orientations of each pair are tried. The
 * pointing flag keeps either the orientations where the base is a box or area and the other region
 * a line, or all remaining orientations.
 */
package app.explanation;

import app.mimevel.util.GridCell;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import app.model.Board;
import app.model.DigitSet;
import app.model.MutableDigitSet;
import app.model.Region;

public class IntersectionTechnique extends SolverStrategy {
    /**
     * True selects pointing and false selects claiming; search compares this flag with
     * isBlockOverLine.
     */
    private final boolean pointing;

    IntersectionTechnique(Technique type, boolean pointing) {
        super(type);
        this.pointing = pointing;
    }

    @Override
    public Set findHints(Board grid) {
        return new IntersectionSearch(grid).search();
    }

    public static final class IntersectionHint extends DigitCellsHint {
        private final Region baseUnit;
        private final Region intersectUnit;

        public IntersectionHint(Technique type, Region baseUnit, Region intersectUnit, Set cells, int digit) {
            // The score flag comes from the technique passed in, not from the strategy's pointing
            // field.
            super(type, DifficultyScores.scoreByFlag(type == Technique.INTERSECTION_POINTING), digit, cells);
            this.baseUnit = baseUnit;
            this.intersectUnit = intersectUnit;
        }

        public Region getBaseUnit() {
            return this.baseUnit;
        }

        public Region getIntersectUnit() {
            return this.intersectUnit;
        }

        @Override
        public void accept(HintVisitor visitor) {
            visitor.visit(this);
        }

        @Override
        public String toString() {
            return String.format("value %s can be removed from %s in %s because of intersection with %s",
                    SudokuFormat.digitOrLetter(digit),
                    SudokuFormat.setToString(cells),
                    SudokuFormat.unitName(intersectUnit),
                    SudokuFormat.unitName(baseUnit));
        }
    }

    private final class IntersectionSearch {
        private final Set results = new LinkedHashSet();
        private final Board grid;

        public IntersectionSearch(Board grid) {
            this.grid = grid;
        }

        /**
         * A digit is skipped when it also appears in base cells outside the intersection, because
         * it is then not confined to the shared cells. It is also skipped when the other region
         * has no such candidate left to remove. For example, digit 5 in the shared cells, absent
         * from the rest of a box but present in two other cells of a row, gives one hint listing
         * those two cells.
         */
        private void addHints(DigitSet digits, Region baseUnit, Set onlyInBase, Region intersectUnit, Set onlyInIntersect) {
            var candidatesInBase = candidatesOf(onlyInBase);
            var candidatesInIntersect = candidatesOf(onlyInIntersect);

            for (int digit : (Iterable<Integer>) digits) {
                if (candidatesInBase.contains(digit) || !candidatesInIntersect.contains(digit)) {
                    continue;
                }

                var cellsInIntersect = cellsWithCandidate(onlyInIntersect, digit);
                results.add(new IntersectionHint(context, baseUnit, intersectUnit, cellsInIntersect, digit));
            }
        }

        private Set cellsWithCandidate(Set cells, int digit) {
            var result = new HashSet();

            for (GridCell cell : (Set<GridCell>) cells) {
                if (grid.getCandidates(cell).contains(digit)) {
                    result.add(cell);
                }
            }

            return result;
        }

        /**
         * Region kinds outside the listed cases throw IllegalStateException.
         */
        private boolean isLineUnit(Region unit) {
            switch (unit.kind) {
                case ROW:
                case COLUMN:
                case DIAGONAL:
                    return true;

                case COLOR:
                case DOTS:
                case AREA:
                case BOX:
                    return false;

                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * True only when base is a box or area and intersect is a row, column or diagonal.
         */
        private boolean isBlockOverLine(Region base, Region intersect) {
            switch (base.kind) {
                case ROW:
                case COLUMN:
                case COLOR:
                case DIAGONAL:
                case DOTS:
                    return false;

                case AREA:
                case BOX:
                    return isLineUnit(intersect);

                default:
                    throw new IllegalStateException();
            }
        }

        private DigitSet candidatesOf(Set cells) {
            var digits = new MutableDigitSet();
            for (GridCell cell : (Set<GridCell>) cells) {
                digits.addAll(grid.getCandidates(cell));
            }
            return digits;
        }

        public Set search() {
            for (var intersection : grid.intersections()) {
                // Check which digits are in any of the common cells
                var digits = candidatesOf(intersection.common);
                if (digits.isEmpty()) {
                    // Nothing to do
                    continue;
                }

                // Pointing takes a block or area as base and a line as the other unit,
                // claiming takes every other pairing
                if (isBlockOverLine(intersection.region1, intersection.region2) == pointing) {
                    addHints(digits,
                            intersection.region1, intersection.onlyInRegion1,
                            intersection.region2, intersection.onlyInRegion2);
                }

                // The pair is checked again with the roles swapped, so each region gets a turn as
                // the base.
                if (isBlockOverLine(intersection.region2, intersection.region1) == pointing) {
                    addHints(digits,
                            intersection.region2, intersection.onlyInRegion2,
                            intersection.region1, intersection.onlyInRegion1);
                }
            }

            return results;
        }
    }
}
