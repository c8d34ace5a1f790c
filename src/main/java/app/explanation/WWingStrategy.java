/*
 * Searches for eliminations that start from each cell with exactly two candidates. From the start
 * cell it follows a four-cell path in the relation graph of one candidate, digit2. When the far
 * end is also a two-candidate cell holding the other candidate, digit1, it proposes removing
 * digit1 from the cells that digit1's graph reports as shared peers of both ends. findAll scans
 * the grid row by row and tries both digit orders for each start cell. searchWing keeps the first
 * match per attempt and marks its far end so that cell is not used as a start later.
 */
package app.explanation;

import app.mimevel.util.GridCell;
import app.model.Board;
import app.model.CellRelationGraph;
import app.model.DigitSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds eliminations from two bivalue cells joined by a chain of four cells over one of their candidates.
 */
public class WWingStrategy extends SolverStrategy {

    public WWingStrategy(Technique technique) {
        super(technique);
    }

    @Override
    public Set findHints(Board grid) {
        return (new WWingStrategy.WWingSearch(grid)).findAll();
    }

    public static final class WWingHint extends DigitCellsHint {
        /**
         * Path cells from the start cell to the far end; printed in this order rather than sorted.
         */
        private final List chain;

        public WWingHint(Technique technique, int digit, List chain, Set cells) {
            // Every hint of this kind gets the same fixed score of 1900.
            super(technique, 1900.0F, digit, cells);
            this.chain = chain;
        }

        public List getChain() {
            return this.chain;
        }

        @Override
        public void accept(HintVisitor visitor) {
            visitor.visit(this);
        }

        @Override
        public String toString() {
            // The eliminated cells print sorted, the chain in path order.
            return String.format("value %s can be removed from %s because of chain %s", SudokuFormat.digitOrLetter(this.digit), SudokuFormat.setToString(this.cells), SudokuFormat.cellList(this.chain));
        }
    }

    private final class WWingSearch {
        private final Board grid;
        /**
         * Ordered, duplicate-free results for this one search.
         */
        private final Set results = new LinkedHashSet();
        /**
         * Far ends of wings already found. findAll skips these as start cells, so a wing found
         * from one end is not reported again from its other end later in the scan.
         */
        private final Set wingCells = new HashSet();

        public WWingSearch(Board grid) {
            this.grid = grid;
        }

        private void searchWing(GridCell cell, int digit1, int digit2) {
            // The chain is built over digit2, the elimination concerns digit1
            CellRelationGraph graph2 = this.grid.getGraph(digit2);
            // With no links for digit2 no path can exist, so digit1's graph is not even fetched.
            if (graph2.isEmpty()) {
                return;
            }
            CellRelationGraph graph1 = this.grid.getGraph(digit1);
            for (GridCell neighbor1 : (Set<GridCell>) graph2.getPeers(cell)) {
                for (GridCell neighbor2 : (Set<GridCell>) graph2.getNeighbors(neighbor1)) {
                    // Paths that fold back onto the start cell, or whose far end is the start or
                    // the first link, are excluded.
                    if (!neighbor2.equals(cell)) {
                        for (GridCell searchCell : (Set<GridCell>) graph2.getPeers(neighbor2)) {
                            if (!searchCell.equals(cell) && !searchCell.equals(neighbor1)) {
                                DigitSet digitsInSearchCell = this.grid.getCandidates(searchCell);
                                // The far end must have exactly two candidates, one of them
                                // digit1, the digit to be eliminated.
                                if (digitsInSearchCell.size() == 2 && digitsInSearchCell.contains(digit1)) {
                                    Set sharedPeers = graph1.getSharedPeers(cell, searchCell);
                                    // Only a non-empty set of shared peers in digit1's graph gives
                                    // something to remove.
                                    if (!sharedPeers.isEmpty()) {
                                        List chain = Arrays.asList(cell, neighbor1, neighbor2, searchCell);
                                        this.results.add(new WWingHint(WWingStrategy.this.context, digit1, chain, sharedPeers));
                                        this.wingCells.add(searchCell);
                                        // Returning after the first match means each start cell
                                        // and digit order yields at most one hint.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        public Set findAll() {
            // Scans every cell of a size-by-size grid in row-major order.
            int size = this.grid.getSize();

            for(int row = 0; row < size; ++row) {
                for(int column = 0; column < size; ++column) {
                    GridCell cell = GridCell.at(row, column);
                    if (!this.wingCells.contains(cell)) {
                        DigitSet digits = this.grid.getCandidates(cell);
                        if (digits.size() == 2) {
                            // Both orders are tried because the two digits swap roles: a cell with
                            // candidates x and y is searched once with paths over y removing x,
                            // then with paths over x removing y.
                            int digit = digits.digitAt(0);
                            int digit2 = digits.digitAt(1);
                            this.searchWing(cell, digit, digit2);
                            this.searchWing(cell, digit2, digit);
                        }
                    }
                }
            }

            return this.results;
        }
    }
}
