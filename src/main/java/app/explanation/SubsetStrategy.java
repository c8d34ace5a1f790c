/*
 * Finds naked and hidden subsets in every region of a board and turns each into a
 * candidate-elimination hint. For each region, the search collects the unassigned cells and picks
 * combinations depth-first, keeping only those whose combined candidates fit the chosen count. One
 * mutable state is shared across the recursion, and its push and undo calls must stay paired. A
 * hidden subset of k digits is searched as its complement: the other unassigned cells form a naked
 * subset, and the k cells left out become the hidden cells. Each complete choice that leaves
 * something to remove becomes a hint, kept in discovery order.
 */
package app.explanation;

import app.mimevel.util.GridCell;
import app.model.Board;
import app.model.DigitSet;
import app.model.MutableDigitSet;
import app.model.Region;


import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides the logic for hidden pairs/triples/quads and naked pairs/triples/ quads.
 */
public class SubsetStrategy extends SolverStrategy {
    /**
     * Subset size named by the technique, such as 2 for a pair; for hidden subsets the unit search
     * picks the complementary number of cells instead.
     */
    private final int subsetSize;
    /**
     * True for hidden subsets; this changes how many cells each unit search picks and how the hint
     * describes itself.
     */
    private final boolean hidden;

    SubsetStrategy(Technique technique, int subsetSize, boolean hidden) {
        super(technique);
        this.subsetSize = subsetSize;
        this.hidden = hidden;
    }

    @Override
    public Set findHints(Board grid) {
        // Each call builds a new search object, so results and state from one board never carry
        // over to the next.
        return (new SubsetStrategy.SubsetSearch(grid)).findAll();
    }

    /**
     * Static accessors through which the inner search class reads the outer strategy's settings.
     */
    static int getSubsetSize(SubsetStrategy o) {
        return o.subsetSize;
    }

    static boolean isHidden(SubsetStrategy subsetStrategy) {
        return subsetStrategy.hidden;
    }

    /**
     * Holds the board and the ordered, duplicate-free result set for a single findHints call;
     * findAll is its entry point.
     */
    private final class SubsetSearch {
        private final Set results = new LinkedHashSet();
        private final Board grid;

        public SubsetSearch(Board grid) {
            this.grid = grid;
        }

        /**
         * Depth-first enumeration of cell combinations. Each cell is taken off the front of the
         * list before it is tried, and the recursive call gets only the cells after it. So each
         * combination is visited once in list order: cells a, b, c with size 2 give ab, ac, bc.
         * The list passed in is consumed.
         */
        private void search(SubsetStrategy.SubsetState state, List cells) {
            // Complete means exactly subsetSize cells are chosen. Only then are eliminations
            // checked, and a combination with nothing to remove yields no hint.
            if (state.isComplete()) {
                Set eliminatedCells = state.eliminatedCells();
                if (!eliminatedCells.isEmpty()) {
                    // Argument mapping: the chosen cells' candidate union becomes the values, then
                    // the chosen cells, then the digits found only outside them as hidden values.
                    // After that come the unchosen cells as removal cells, the digits found both
                    // inside and outside as candidates to remove, and the overlapping unchosen
                    // cells.
                    this.results.add(new SubsetStrategy.SubsetHint(SubsetStrategy.this.context, SubsetStrategy.isHidden(SubsetStrategy.this), state.getUnit(), state.snapshotCandidates(), state.getChosen(), state.remainingCandidates(), state.unchosenCells(), state.remainingAfterRemoval(), eliminatedCells));
                }
            } else {
                while(!cells.isEmpty()) {
                    GridCell cell = (GridCell) cells.remove(0);
                    // Cells that would push the union past the subset size are skipped here, which
                    // prunes every combination that would contain them.
                    if (state.canAccept(cell)) {
                        DigitSet previous = state.push(cell);
                        // A copy is passed because the recursive loop empties its list, while this
                        // loop still needs the remaining cells for later siblings.
                        this.search(state, new ArrayList(cells));
                        // Restores the union and drops the last chosen cell, so the next sibling
                        // starts from the same state; otherwise stale cells and digits would leak
                        // into later combinations.
                        state.undo(previous);
                    }
                }
            }

        }

        private void searchUnit(Region unit) {
            List allowedCells = this.unassignedCells(unit);
            // Naked searches choose subsetSize cells, hidden ones the complement. Example: 9
            // unassigned cells and a hidden pair give minCells 7 and maxCells 2, so a 7-cell naked
            // set is sought and the 2 cells left out form the hidden pair.
            int minCells = SubsetStrategy.isHidden(SubsetStrategy.this) ? allowedCells.size() - SubsetStrategy.getSubsetSize(SubsetStrategy.this) : SubsetStrategy.getSubsetSize(SubsetStrategy.this);
            int maxCells = allowedCells.size() - minCells;
            // Both sides must hold at least two cells. For example, a naked pair among 3
            // unassigned cells gives 2 and 1, so the unit is skipped.
            if (minCells >= 2 && maxCells >= 2) {
                // The state copies allowedCells in its constructor before search starts removing
                // from that same list, so the state keeps the full cell list for its later set
                // computations.
                this.search(new SubsetStrategy.SubsetState(this.grid, unit, minCells, allowedCells), allowedCells);
            }
        }

        private List unassignedCells(Region unit) {
            ArrayList cells = new ArrayList();
            Iterator iterator = unit.iterator();

            while(iterator.hasNext()) {
                GridCell cell = (GridCell)iterator.next();
                // Only cells whose value is -1 are kept; the others take no part in the subset or
                // its eliminations.
                if (this.grid.getValue(cell) == -1) {
                    cells.add(cell);
                }
            }

            return cells;
        }

        public Set findAll() {
            Region[] units = this.grid.getRegions();
            int count = units.length;

            for(int index = 0; index < count; ++index) {
                Region unit = units[index];
                this.searchUnit(unit);
            }

            return this.results;
        }
    }

    /**
     * Search state shared by one unit's whole recursion. It holds the chosen cells in pick order,
     * the union of their candidates, and a fixed copy of the unit's unassigned cells that the
     * set-returning methods compare against.
     */
    static final class SubsetState {
        private final ArrayDeque chosen = new ArrayDeque();
        private final MutableDigitSet candidates = new MutableDigitSet();
        private final Board grid;
        private final Region unit;
        /**
         * Number of cells to choose; for hidden searches this is the complement size, not the
         * technique's subset size.
         */
        private final int subsetSize;
        private final ArrayList cells;

        private SubsetState(Board grid, Region unit, int subsetSize, List unassigned) {
            this.grid = grid;
            this.unit = unit;
            this.subsetSize = subsetSize;
            this.cells = new ArrayList(unassigned);
        }

        /**
         * Static entry used by SubsetFilter; true when the cell has no digit in common with the
         * current chosen union.
         */
        public static boolean isViable(SubsetStrategy.SubsetState subsetState, GridCell gridCell) {
            return subsetState.addsNewCandidate(gridCell);
        }

        private boolean addsNewCandidate(GridCell cell) {
            return !this.grid.getCandidates(cell).intersects(this.candidates);
        }

        /**
         * Returns a copy of the union taken before the cell's digits are added; that copy must be
         * handed back to undo.
         */
        public DigitSet push(GridCell cell) {
            MutableDigitSet old = new MutableDigitSet(this.candidates);
            this.candidates.addAll(this.grid.getCandidates(cell));
            this.chosen.addLast(cell);
            return old;
        }

        /**
         * Checks without changing state: the union is widened temporarily, then restored. Example:
         * with subset size 2 and union {1,2}, cell {2,3} gives {1,2,3} of size 3, so it is
         * refused; a cell with three candidates is refused at once.
         */
        public boolean canAccept(GridCell cell) {
            DigitSet cellCandidates = this.grid.getCandidates(cell);
            if (cellCandidates.size() > this.subsetSize) {
                return false;
            } else {
                MutableDigitSet old = new MutableDigitSet(this.candidates);
                this.candidates.addAll(cellCandidates);
                boolean result = this.candidates.size() <= this.subsetSize;
                // Restoring here keeps canAccept free of side effects; push does the real
                // addition.
                this.candidates.set(old);
                return result;
            }
        }

        /**
         * The unchosen cells; in a hidden search these are the hidden subset's own cells.
         */
        public Set unchosenCells() {
            Set remaining = new HashSet(this.cells);
            remaining.removeAll(this.chosen);
            return remaining;
        }

        /**
         * Union of the unchosen cells' candidates minus the chosen union, i.e. digits that occur
         * only outside the chosen cells. Example: chosen union {1,2,3} and unchosen cells {4,5}
         * and {1,5} give {4,5}.
         */
        public DigitSet remainingCandidates() {
            MutableDigitSet remainder = new MutableDigitSet();
            Iterator iterator = this.cells.iterator();

            while(true) {
                GridCell cell;
                do {
                    if (!iterator.hasNext()) {
                        remainder.removeAll(this.candidates);
                        return remainder;
                    }

                    cell = (GridCell)iterator.next();
                } while(this.chosen.contains(cell));

                remainder.addAll(this.grid.getCandidates(cell));
            }
        }

        public Region getUnit() {
            return this.unit;
        }

        /**
         * Returns a copy, so a hint keeps its cells while the deque changes during backtracking.
         */
        public Set getChosen() {
            return new HashSet(this.chosen);
        }

        /**
         * Copies the union for the same reason; the live set keeps changing as the search
         * backtracks.
         */
        public DigitSet snapshotCandidates() {
            return new MutableDigitSet(this.candidates);
        }

        /**
         * Same walk as remainingCandidates, but it keeps only digits also in the chosen union,
         * which are the digits to remove. With the example above it gives {1}.
         */
        public DigitSet remainingAfterRemoval() {
            MutableDigitSet remainder = new MutableDigitSet();
            Iterator iterator = this.cells.iterator();

            while(true) {
                GridCell cell;
                do {
                    if (!iterator.hasNext()) {
                        remainder.retainAll(this.candidates);
                        return remainder;
                    }

                    cell = (GridCell)iterator.next();
                } while(this.chosen.contains(cell));

                remainder.addAll(this.grid.getCandidates(cell));
            }
        }

        /**
         * Unchosen cells that still hold at least one digit of the chosen union; removeIf drops
         * those the filter finds disjoint. An empty result means the subset removes nothing.
         */
        public Set eliminatedCells() {
            Set remainder = new HashSet(this.cells);
            remainder.removeAll(this.chosen);
            remainder.removeIf(new SubsetFilter(this));
            return remainder;
        }

        public boolean isComplete() {
            return this.chosen.size() == this.subsetSize;
        }

        /**
         * Must mirror the latest push: restores the saved union and removes the most recently
         * chosen cell.
         */
        public void undo(DigitSet old) {
            this.candidates.set(old);
            this.chosen.removeLast();
        }
    }

    /**
     * Hint for one naked or hidden subset; it keeps both views of the subset so toString can
     * describe either kind.
     */
    public static final class SubsetHint extends CandidateSetHint {
        private final boolean hidden;
        private final Region unit;
        private final DigitSet values;
        private final Set cells2;
        private final DigitSet hiddenValues;
        private final Set removalCells;

        public SubsetHint(Technique technique, boolean hidden, Region unit, DigitSet values, Set cells, DigitSet hiddenValues, Set removalCells, DigitSet candidates, Set elimatedCells) {
            // The score depends on the kind, the number of chosen cells and the number of unchosen
            // cells; for hidden subsets the chosen count is the complement size.
            super(technique, DifficultyScores.chainScore(hidden, cells.size(), removalCells.size()), candidates, elimatedCells);
            this.hidden = hidden;
            this.unit = unit;
            this.values = values;
            this.cells2 = cells;
            this.hiddenValues = hiddenValues;
            this.removalCells = removalCells;
        }

        /**
         * Sizes 2, 3 and 4 have words; any other size reads like "5-Tuple".
         */
        private String tupleName(int size) {
            switch (size) {
                case 2:
                    return "Pair";
                case 3:
                    return "Triple";
                case 4:
                    return "Quad";
                default:
                    return size + "-Tuple";
            }
        }

        public Set getRemovalCells() {
            return this.removalCells;
        }

        public DigitSet getHiddenValues() {
            return this.hiddenValues;
        }

        @Override
        public void accept(HintVisitor visitor) {
            visitor.visit(this);
        }

        public Region getUnit() {
            return this.unit;
        }

        public Set getCells2() {
            return this.cells2;
        }

        public DigitSet getValues() {
            return this.values;
        }

        public boolean isHidden() {
            return this.hidden;
        }

        @Override
        public String toString() {
            // Hidden hints are named by the hidden values and placed at the unchosen cells; naked
            // ones by the chosen union and placed at the chosen cells. Both end with the removal
            // digits and target cells held by the superclass.
            return this.hidden ? String.format("%s contains Hidden %s at %s with values %s removing %s from %s", SudokuFormat.unitName(this.unit), this.tupleName(this.hiddenValues.size()), SudokuFormat.setToString(this.removalCells), SudokuFormat.valueSet(this.hiddenValues), SudokuFormat.valueSet(this.candidates), SudokuFormat.setToString(this.cells)) : String.format("%s contains %s at %s with values %s removing %s from %s", SudokuFormat.unitName(this.unit), this.tupleName(this.values.size()), SudokuFormat.setToString(this.cells2), SudokuFormat.valueSet(this.values), SudokuFormat.valueSet(this.candidates), SudokuFormat.setToString(this.cells));
        }
    }
}
