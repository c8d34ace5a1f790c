package solver;

import app.model.Puzzle;

/**
 * Finds the solutions of a puzzle, handing each to the listener until it asks to stop.
 */
public interface Solver {
    /**
     * @return the number of solutions, or -1 when the listener stopped the search
     */
    int solve(Puzzle puzzle, SolutionListener listener);
}
