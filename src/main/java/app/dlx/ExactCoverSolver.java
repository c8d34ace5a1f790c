package app.dlx;

import app.mimevel.util.PuzzleException;

import java.util.stream.Collectors;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.Random;
import java.util.Set;

/**
 * This class implements a solver for the <em>exact cover problem</em> using
 * {@link DancingLinks}.
 *
 * <p><em>Algorithm X</em> is a non-deterministic, depth-first, backtracking
 * algorithm that finds all solutions to the exact cover problem.</p>
 *
 * <p>Providing a {@code Random} object via method {@link Builder#setRandom}
 * makes the search try the rows of each chosen column in pseudo-random
 * order.</p>
 */
public final class ExactCoverSolver {
    private final Comparator comparator;
    private final Random random;
    private final long limit;

    ExactCoverSolver(Builder builder) {
        // Without a comparator, columns rank by current size, so the column with the fewest rows
        // is chosen.
        this.comparator = Builder.getComparator(builder) == null ? Comparator.comparingInt(ColumnHeader::getSize) : Builder.getComparator(builder);
        this.random = Builder.getRandom(builder);
        this.limit = Builder.getLimit(builder);
    }

    static Comparator getComparator(ExactCoverSolver solver) {
        return solver.comparator;
    }

    static Random getRandom(ExactCoverSolver solver) {
        return solver.random;
    }

    static long getLimit(ExactCoverSolver solver) {
        return solver.limit;
    }

    private static final class SearchAbortedException extends Exception {
    }

    /**
     * A callback for reporting solutions. Exact cover solver executions must
     * provide this when solving a puzzle.
     *
     * <p>When {@code Algorithm X} finds a solution to an exact cover problem it
     * calls {@code onSolution} to let the call decide whether the search should
     * continue.</p>
     *
     */

    public interface SolutionCallback {
        /**
         * Callback executed whenever a solution to the exact cover problem has
         * been found. If there is no further interest to know additional
         * solutions, method {@link SolutionCallback#onSolution} may return
         * {@code false} in order to abort Algorithm X at that point.
         *
         * @param names the values derived from the rows of the solution
         */

        boolean onSolution(Set names);
    }


    /**
     * Returns the number of solutions, or -1 when the callback stops the search or the limit is
     * reached.
     */
    public int countSolutions(DancingLinks links, SolutionCallback callback) {
        Search search = new Search(links, callback);
        return search.run();
    }

    /**
     * Reusable builder for configuring {@code ExactCoverSolver} objects. Allows
     * producing multiple instances of {@link ExactCoverSolver} with the same
     * settings.
     *
     */

    public static final class Builder {
        private Comparator comparator = null;
        private Random random = null;
        private long limit = 0L;

        static Comparator getComparator(Builder builder) {
            return builder.comparator;
        }

        static Random getRandom(Builder builder) {
            return builder.random;
        }

        static long getLimit(Builder builder) {
            return builder.limit;
        }

        // Maximum number of branching steps before the search is aborted; 0 means no limit.
        public Builder setLimit(long limit) {
            // Negative limits are rejected; 0 disables the limit.
            if (limit < 0L)
                throw new IllegalArgumentException();
            this.limit = limit;
            return this;
        }

        /**
         * Constructs the exact cover solver using the current settings. This
         * method can be called any number of times on a single {@code
         * Builder}.
         */

        public ExactCoverSolver build() {
            return new ExactCoverSolver(this);
        }

        public Builder setRandom(Random random) {
            this.random = random;
            return this;
        }
    }

    /**
     * Holds per-run state, so one instance serves one countSolutions call.
     */
    private final class Search {
        private final DancingLinks table;
        private final SolutionCallback callback;
        private final Deque partialSolution = new ArrayDeque();
        private int solutionCount = 0;
        /**
         * Counts branching steps across the whole run and is never reset.
         */
        private long nodes;

        /**
         * The {@code table} provides the backing Dancing Links object, which
         * needs to be filled before executing the search. {@code callback}
         * receives solutions to the exact cover problem (and can abort the
         * search, if required).
         */
        public Search(DancingLinks table,
                      SolutionCallback callback) {
            this.table = table;
            this.callback = callback;
        }

        /**
         * Chooses the column for the next search step: the first empty column
         * if there is one, otherwise the smallest column according to the
         * comparator (the first one wins on ties).
         *
         * @return the column to use for the next iteration, or {@code null} if
         * no column is left
         */

        private ColumnHeader chooseColumn() {
            ColumnHeader best = null;
            for (ColumnHeader column : (Iterable<ColumnHeader>) this.table.columns()) {
                // No row can cover an empty column, so it is returned at once to end this branch.
                if (column.getSize() == 0)
                    return column;
                // Strict less-than keeps the earlier column on ties.
                if (best == null || getComparator(ExactCoverSolver.this).compare(column, best) < 0) {
                    best = column;
                }
            }
            return best;
        }

        private void reportSolution() throws SearchAbortedException {
            this.solutionCount++;
            // Built from the rows chosen so far, each mapped with TextLookup. Equal mapped values
            // collapse into one entry.
            Set set = ((Set) this.partialSolution.stream().map(new TextLookup()).collect(Collectors.toSet()));
            if (!this.callback.onSolution(set))
                throw new SearchAbortedException();
        }

        private void search() throws InterruptedException, SearchAbortedException {
            // Thread.interrupted also clears the interrupt flag.
            if (Thread.interrupted())
                throw new InterruptedException();
            // Checked before the limit, so a complete cover is reported even when the limit has
            // been reached.
            if (this.table.isEmpty()) {
                reportSolution();
                return;
            }
            ColumnHeader columnHeader = chooseColumn();
            // Dead end: nothing is covered and no step is counted.
            if (columnHeader.getSize() == 0)
                return;
            // Post-increment: with a limit of 3, the first three branching steps proceed and the
            // fourth aborts.
            if (getLimit(ExactCoverSolver.this) != 0L && this.nodes++ >= getLimit(ExactCoverSolver.this))
                throw new SearchAbortedException();
            // The chosen column is covered before its rows are walked. Its own vertical list stays
            // intact, so the walk is valid.
            this.table.coverColumn(columnHeader);
            for (Object obj : columnHeader.shuffledRows(getRandom(ExactCoverSolver.this))) {
                DataNode node = (DataNode) obj;
                this.partialSolution.addLast(node);
                DataNode rightNode = node.getRightNode();
                while (rightNode != node) {
                    this.table.coverColumn(rightNode.getColumn());
                    rightNode = rightNode.getRightNode();
                }
                search();
                // Walking left uncovers the row's other columns in the reverse order of covering,
                // as uncoverColumn requires.
                DataNode leftNode = node.getLeftNode();
                while (leftNode != node) {
                    this.table.uncoverColumn(leftNode.getColumn());
                    leftNode = leftNode.getLeftNode();
                }
                this.partialSolution.removeLast();
            }
            this.table.uncoverColumn(columnHeader);
        }

        /**
         * Executes Algorithm X to find all exact cover solutions.
         *
         * @return the number of solutions found, or -1 if the search was
         * aborted
         */

        public int run() {
            try {
                search();
                return this.solutionCount;
            } catch (SearchAbortedException e) {
                // The abort unwinds without uncovering, so the columns covered along the aborted
                // path remain covered.
                return -1;
            } catch (InterruptedException e) {
                // Interruption is reported as PuzzleException rather than as a count.
                throw new PuzzleException();
            }
        }
    }
}
