/*
 * Finds chains for each digit by depth-first search over that digit's relation graph, starting
 * from every cell that has neighbours. Whenever a chain reaches an even number of cells, the peers
 * shared by its first and last cell become the elimination cells of a ColorHint. Chains grow up to
 * chainLength cells, and the collected hints are ordered by chain length before they are returned.
 */
package app.explanation;

import app.mimevel.util.GridCell;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.model.Board;
import app.model.CellRelationGraph;

public class SimpleColorsTechnique extends SolverStrategy {
    /**
     * Maximum number of cells in a chain; with 4, chains of 2 and 4 cells are checked and
     * recursion stops once a chain holds 4 cells.
     */
    private final int chainLength;

    SimpleColorsTechnique(Technique type, int chainLength) {
        super(type);
        this.chainLength = chainLength;
    }

    @Override
    public Set findHints(Board grid) {
        return new ChainSearch(grid).search();
    }

    public static final class ColorHint extends DigitCellsHint {
        private final List chain;

        public ColorHint(Technique context, int digit, List chain, Set cells) {
            super(context, DifficultyScores.cellCountScore(chain), digit, cells);
            this.chain = chain;
        }

        public List getChain() {
            return chain;
        }

        @Override
        public void accept(HintVisitor visitor) {
            visitor.visit(this);
        }

        @Override
        public String toString() {
            return String.format("value %s can be removed from %s because of chain %s",
                    SudokuFormat.digitOrLetter(digit),
                    SudokuFormat.setToString(cells),
                    SudokuFormat.cellList(chain));
        }
    }

    private final class ChainSearch {
        private final List chains = new ArrayList();
        private final Board grid;

        public ChainSearch(Board grid) {
            this.grid = grid;
        }

        /**
         * currentChain is shared across the recursion. Each call appends nextCell and removes it
         * again before returning, so the deque is back in its entry state when the caller moves on
         * to its next neighbour.
         */
        private void extendChain(int digit, CellRelationGraph relationMap, ArrayDeque currentChain, GridCell nextCell) {
            if (currentChain.contains(nextCell)) {
                // The cell is already part of the chain
                return;
            }

            currentChain.addLast(nextCell);

            int currentLength = currentChain.size();
            if (currentLength >= 2 && (currentLength & 1) == 0) {
                // Chain has even length, check if it can be closed
                var firstCell = (GridCell) currentChain.getFirst();
                var sharedCells = relationMap.getSharedPeers(firstCell, nextCell);
                if (!sharedCells.isEmpty()) {
                    // If the first and last cell have common neighbors, this is a valid chain,
                    // save it in the result list
                    chains.add(new ColorHint(context, digit, new ArrayList(currentChain), sharedCells));
                }
            }

            // Keep looking, if the chain is short enough
            if (currentLength < chainLength) {
                // Recursion goes one cell deeper per neighbour; the membership check at entry
                // stops it from revisiting cells already in the chain.
                for (GridCell neighbor : (Set<GridCell>) relationMap.getNeighbors(nextCell)) {
                    extendChain(digit, relationMap, currentChain, neighbor);
                }
            }

            currentChain.removeLast();
        }

        private static int sizeOf(ColorHint hint) {
            return hint.getChain().size();
        }

        /**
         * List.sort is stable, so chains of equal length keep their discovery order. The
         * LinkedHashSet then keeps that order and drops hints equal to earlier ones.
         */
        private Set sortChains(List chains) {
            chains.sort(Comparator.comparingInt(ChainSearch::sizeOf));
            return new LinkedHashSet(chains);
        }

        public Set search() {
            var size = grid.getSize();

            for (int digit = 0; digit < size; ++digit) {
                // Skip digits without any relations between cells
                var relationMap = grid.getGraph(digit);
                if (relationMap.isEmpty()) {
                    continue;
                }

                for (int row = 0; row < size; ++row) {
                    for (int column = 0; column < size; ++column) {
                        // Skip cells which have no neighbors since we cannot build chains starting from them
                        var firstCell = GridCell.at(row, column);
                        // Starting from a cell without neighbours cannot reach even length two.
                        if (relationMap.getNeighbors(firstCell).isEmpty()) {
                            continue;
                        }

                        // Start depth-first search
                        extendChain(digit, relationMap, new ArrayDeque(), firstCell);
                    }
                }
            }

            return sortChains(this.chains);
        }
    }
}
