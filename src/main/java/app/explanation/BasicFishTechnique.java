/*
 * Finds basic fish patterns for one digit by running a LockedSetSearch over rows and then over
 * columns, with both searches adding to one shared insertion-ordered set. The search base class
 * drives the enumeration and calls handleSubset for each base and cover pair it produces. A pair
 * yields a BasicFishHint only when collectEliminations returns at least one cell. The fish size
 * given at construction goes to the search and to every hint, and it also feeds the hint's
 * difficulty score.
 */
package app.explanation;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.model.Board;
import app.model.DigitSet;

public class BasicFishTechnique extends SolverStrategy {
    /**
     * Fish size, handed both to each search and to each hint built from it.
     */
    private final int size;

    BasicFishTechnique(Technique type, int size) {
        super(type);
        this.size = size;
    }

    @Override
    public Set findHints(Board grid) {
        var result = new LinkedHashSet();

        // The untransposed pass runs first and then the transposed one, both adding to the same
        // LinkedHashSet. Row-oriented hints therefore come first in the returned order, and a hint
        // equal to one already added is not added again.
        new BasicFishSearch(result, grid, false).runSearch();
        new BasicFishSearch(result, grid, true).runSearch();

        return result;
    }

    private final class BasicFishSearch extends LockedSetSearch {
        private final Set result;

        public BasicFishSearch(Set result, Board grid, boolean transposed) {
            super(grid, transposed, BasicFishTechnique.this.size);
            this.result = result;
        }

        /**
         * The base indices become the row list when not transposed and the column list when
         * transposed. The other list stays null, and toString uses that null to pick its wording.
         */
        private BasicFishHint createHint(DigitSet coverSetIndices, Set cells) {
            var baseSetIndices = coverSetIndices.toList();
            var rowIndices = transposed ? null : baseSetIndices;
            var columnIndices = transposed ? baseSetIndices : null;
            return new BasicFishHint(context, BasicFishTechnique.this.size, digit, rowIndices, columnIndices, cells);
        }

        @Override
        protected void handleSubset(DigitSet baseSet, DigitSet coverSet) {
            var cells = this.collectEliminations(baseSet, coverSet);
            // A pair that removes nothing produces no hint.
            if (!cells.isEmpty()) {
                result.add(createHint(baseSet, cells));
            }
        }

        public void runSearch() {
            run();
        }
    }

    public static final class BasicFishHint extends DigitCellsHint {
        private final int size;
        private final List rowIndices;
        private final List columnIndices;

        public BasicFishHint(Technique context, int size, int digit, List rowIndices, List columnIndices, Set cells) {
            super(context, DifficultyScores.subsetSizeScore(size), digit, cells);
            this.size = size;
            this.rowIndices = rowIndices;
            this.columnIndices = columnIndices;
        }

        /**
         * Builds a bracketed, comma-separated list, so indices [0, 2] become "[" + label(0) + ", "
         * + label(2) + "]". The separator is added whenever the builder already holds more than
         * the opening bracket. Rows use rowLetter and columns use rowNumber.
         */
        private String formatIndices(List indices, boolean letters) {
            var builder = new StringBuilder();
            builder.append('[');
            for (int index : (List<Integer>) indices) {
                if (builder.length() > 1) {
                    builder.append(", ");
                }
                builder.append(letters
                        ? SudokuFormat.rowLetter(index)
                        : SudokuFormat.rowNumber(index));
            }
            builder.append(']');
            return builder.toString();
        }

        @Override
        public void accept(HintVisitor visitor) {
            visitor.visit(this);
        }

        @Override
        public String toString() {
            // Exactly one index list is non-null, as set by createHint.
            if (rowIndices != null) {
                return String.format("%s in rows %s eliminates %s from %s",
                        context.getName(),
                        formatIndices(rowIndices, true),
                        SudokuFormat.digitOrLetter(digit),
                        SudokuFormat.setToString(cells));
            } else {
                return String.format("%s in columns %s eliminates %s from %s",
                        context.getName(),
                        formatIndices(columnIndices, false),
                        SudokuFormat.digitOrLetter(digit),
                        SudokuFormat.setToString(cells));
            }
        }

        public int getSize() {
            return size;
        }

        public List<Integer> getColumnIndices() {
            return columnIndices;
        }

        public List<Integer> getRowIndices() {
            return rowIndices;
        }
    }
}
