package solver;

import app.mimevel.util.GridCell;
import app.model.Puzzle;
import app.model.Region;

/**
 * Shortcuts over BacktrackingSolver.
 */
public final class PuzzleSolver {
    private PuzzleSolver() {
    }

    /**
     * The first solution found, or null when there is none.
     */
    public static Puzzle solve(Puzzle puzzle) {
        Puzzle[] found = new Puzzle[1];
        new BacktrackingSolver().solve(puzzle, solution -> {
            found[0] = solution;
            return false;
        });
        return found[0];
    }

    /**
     * The solution when there is exactly one, otherwise null.
     */
    public static Puzzle findUniqueSolution(Puzzle puzzle) {
        Puzzle[] found = new Puzzle[1];
        int count = new BacktrackingSolver().solve(puzzle, solution -> {
            if (found[0] != null)
                return false;
            found[0] = solution;
            return true;
        });
        return count == 1 ? found[0] : null;
    }

    /**
     * A quick test without search: a region holds a digit twice, or an empty cell has no digit
     * left.
     */
    public static boolean isContradictory(Puzzle puzzle) {
        for (Region region : puzzle.getRegions()) {
            boolean[] seen = new boolean[puzzle.getSize()];
            for (GridCell cell : region) {
                int digit = puzzle.getDigit(cell);
                if (digit == -1)
                    continue;
                if (seen[digit])
                    return true;
                seen[digit] = true;
            }
        }
        int size = puzzle.getSize();
        for (int row = 0; row < size; row++)
            for (int column = 0; column < size; column++)
                if (puzzle.getDigitAt(row, column) == -1 && puzzle.candidatesAt(row, column).isEmpty())
                    return true;
        return false;
    }
}
