/*
 * Finds finned and sashimi fish for one digit by running a LockedSetSearch once over rows and once
 * transposed, with both feeding one insertion-ordered hint set. For each pair passed to
 * handleSubset, every line outside the first set is tried as an extra line. That line's candidate
 * cells outside the cover set become the fins. Only cells from collectEliminations on the enlarged
 * base that every fin sees through the digit's relation graph are kept as eliminations.
 * hasSingleSupport decides whether the shape counts as sashimi, and the sashimi flag chosen at
 * construction decides whether such shapes are reported.
 */
package app.explanation;

import app.mimevel.util.GridCell;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.model.Board;
import app.model.DigitSet;
import app.model.MutableDigitSet;

public class FishTechnique extends SolverStrategy {
    private final int fishSize;
    /**
     * When false, only shapes in which every base line and cover line hold the digit at least
     * twice are reported; when true, both kinds are reported.
     */
    private final boolean sashimi;

    FishTechnique(Technique type, int fishSize, boolean sashimi) {
        super(type);

        this.fishSize = fishSize;
        this.sashimi = sashimi;
    }

    @Override
    public Set findHints(Board grid) {
        var result = new LinkedHashSet();

        new FishSearch(result, grid, false).runSearch();
        new FishSearch(result, grid, true).runSearch();

        return result;
    }

    private final class FishSearch extends LockedSetSearch {
        private final Set result;

        public FishSearch(Set output, Board grid, boolean transposed) {
            super(grid, transposed, fishSize, true);
            this.result = output;
        }

        /**
         * Builds a set of base's indices plus markedIndex; this is how the fin line joins the
         * base.
         */
        private DigitSet withIndexMarked(DigitSet base, int markedIndex) {
            var digits = new MutableDigitSet(base);
            digits.add(markedIndex);
            return digits;
        }

        private FishHint createHint(boolean sashimi, DigitSet baseIndices, DigitSet coverIndices, Set finCells, Set allCells) {
            // In a transposed search the roles swap: the cover indices go into the hint's first
            // list and the base indices into its second.
            var rowIndices = transposed ? coverIndices.toList() : baseIndices.toList();
            var columnIndices = transposed ? baseIndices.toList() : coverIndices.toList();

            return new FishHint(context, fishSize, digit, sashimi, rowIndices, columnIndices, finCells, allCells);
        }

        /**
         * Collects the cells of the given line whose index is not in columns and that still hold
         * the digit as a candidate; handleSubset treats these as the fin cells.
         */
        private Set findEliminableCells(int row, DigitSet columns) {
            var result = new HashSet();

            for (int column = 0; column < this.size; ++column) {
                var cell = cellAt(row, column);

                if (!columns.contains(column) && grid.getCandidates(cell).contains(digit)) {
                    result.add(cell);
                }
            }

            return result;
        }

        /**
         * Keeps the cells of superset that are peers of every cell in subset. With an empty subset
         * every cell would pass, but handleSubset moves on before calling this when no fins exist.
         */
        private Set filterCommonCells(Set subset, Set superset) {
            var result = new HashSet();

            for (GridCell cellInSuperset : (Set<GridCell>) superset) {
                if (allSeeCell(subset, cellInSuperset)) {
                    result.add(cellInSuperset);
                }
            }

            return result;
        }

        /**
         * Returns false at the first peer whose graph peers lack cell; an empty peers set yields
         * true.
         */
        private boolean allSeeCell(Set peers, GridCell cell) {
            var relationMap = grid.getGraph(digit);

            for (GridCell peer : (Set<GridCell>) peers) {
                if (!relationMap.getPeers(peer).contains(cell)) {
                    return false;
                }
            }
            return true;
        }

        private boolean sameSize(DigitSet rows, DigitSet columns) {
            return rows.size() == columns.size();
        }

        /**
         * Checks each base row within the cover columns, then each cover column within the base
         * rows. For example, with rows {0,1} and columns {2,5}, if row 0 holds the digit only at
         * column 2 the count is 1 and the method returns true at once.
         */
        private boolean hasSingleSupport(DigitSet rows, DigitSet columns) {
            // The fish counts as sashimi if some row or column of it holds
            // the digit in at most one cell.

            // Check rows
            for (int row : (Iterable<Integer>) rows) {
                int count = 0;
                for (int column : (Iterable<Integer>) columns) {
                    var cell = cellAt(row, column);
                    if (grid.getCandidates(cell).contains(digit)) {
                        ++count;
                    }
                }

                if (count <= 1) {
                    return true;
                }
            }

            // Check columns
            for (int column : (Iterable<Integer>) columns) {
                int count = 0;
                for (int row : (Iterable<Integer>) rows) {
                    var cell = cellAt(row, column);
                    if (grid.getCandidates(cell).contains(digit)) {
                        ++count;
                    }
                }

                if (count <= 1) {
                    return true;
                }
            }

            return false;
        }

        @Override
        protected void handleSubset(DigitSet baseA, DigitSet baseB) {
            // Pairs of equal size are skipped; only pairs whose sizes differ are extended by one
            // extra line below.
            if (sameSize(baseA, baseB)) {
                return;
            }

            // Each line index not already in baseA is tried as the line that carries the fins.
            for (int rowIndexA = 0; rowIndexA < this.size; ++rowIndexA) {
                if (!baseA.contains(rowIndexA)) {
                    // A line with no candidate outside the cover set has no fin, so it cannot form
                    // a finned shape.
                    var eliminableColumns = this.findEliminableCells(rowIndexA, baseB);
                    if (eliminableColumns.isEmpty()) {
                        continue;
                    }

                    var rowsA = withIndexMarked(baseA, rowIndexA);
                    var finColumns = collectEliminations(rowsA, baseB);
                    if (finColumns.isEmpty()) {
                        continue;
                    }

                    // Only candidate cells seen by every fin cell are kept as eliminations.
                    var commonColumns = filterCommonCells(eliminableColumns, finColumns);
                    if (commonColumns.isEmpty()) {
                        continue;
                    }

                    var hasSingleSupport = hasSingleSupport(rowsA, baseB);
                    // Non-sashimi techniques drop shapes in which some line holds the digit at
                    // most once. Sashimi techniques report both kinds and mark the hint with the
                    // computed flag.
                    if (FishTechnique.this.sashimi || !hasSingleSupport) {
                        // The fin cells are passed as finCells and the filtered cells as the
                        // hint's eliminations.
                        result.add(createHint(hasSingleSupport, rowsA, baseB, eliminableColumns, commonColumns));
                    }
                }
            }
        }

        public void runSearch() {
            run();
        }
    }

    public static final class FishHint extends DigitCellsHint {
        private final int fishSize;
        private final boolean sashimi;
        private final List baseIndices;
        private final List coverIndices;
        private final Set finCells;

        /**
         * rows and columns are stored as the base and cover lists in the order createHint arranged
         * them; the sashimi flag feeds the difficulty score.
         */
        public FishHint(Technique context, int fishSize, int digit, boolean sashimi, List rows, List columns, Set finCells, Set cells) {
            super(context, DifficultyScores.lockedSetScore(fishSize, sashimi), digit, cells);
            this.fishSize = fishSize;
            this.sashimi = sashimi;
            this.baseIndices = rows;
            this.coverIndices = columns;
            this.finCells = finCells;
        }

        public int getFishSize() {
            return fishSize;
        }

        public boolean isSashimi() {
            return sashimi;
        }

        /**
         * Uses the same bracketed format as BasicFishHint, with letters for the base list and
         * numbers for the cover list.
         */
        private String formatIndices(List coverIndices, boolean letters) {
            var builder = new StringBuilder();
            builder.append('[');
            for (int index : (List<Integer>) coverIndices) {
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

        private String formatCoverIndices() {
            return formatIndices(this.coverIndices, false);
        }

        private String formatBaseIndices() {
            return formatIndices(this.baseIndices, true);
        }

        /**
         * Looks only at the first fin in finCells' iteration order, so finCells must be non-empty
         * or next() throws NoSuchElementException. handleSubset only builds hints that have at
         * least one fin.
         */
        private boolean hasFinInBase() {
            var rowOfFirstFin = ((GridCell) finCells.iterator().next()).row;
            return this.baseIndices.contains(rowOfFirstFin);
        }

        @Override
        public void accept(HintVisitor visitor) {
            visitor.visit(this);
        }

        @Override
        public String toString() {
            // The wording depends on whether that fin's row is among the base indices.
            if (hasFinInBase()) {
                return String.format("%s in rows %s, columns %s with fin %s eliminates %s from %s",
                        context.getName(),
                        formatBaseIndices(),
                        formatCoverIndices(),
                        SudokuFormat.setToString(finCells),
                        SudokuFormat.digitOrLetter(digit),
                        SudokuFormat.setToString(cells));
            } else {
                return String.format("%s in columns %s, rows %s with fin %s eliminates %s from %s",
                        context.getName(),
                        formatCoverIndices(),
                        formatBaseIndices(),
                        SudokuFormat.setToString(finCells),
                        SudokuFormat.digitOrLetter(digit),
                        SudokuFormat.setToString(cells));
            }
        }

        public List getCoverIndices() {
            return coverIndices;
        }

        public Set getFinCells() {
            return this.finCells;
        }

        public List getBaseIndices() {
            return baseIndices;
        }
    }
}
