package solver;

import app.model.Puzzle;

/**
 * Told of each solution a Solver finds.
 */
public interface SolutionListener {
    /**
     * @return whether the search should go on
     */
    boolean onSolution(Puzzle solution);
}
