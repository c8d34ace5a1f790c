package check;

import app.model.PuzzleState;

/**
 * Looks for an erroneous candidate set: an unsolved cell whose candidates leave out its solution
 * digit.
 */
public final class CandidateChecker {
    private CandidateChecker() {
    }

    /**
     * The first such cell, or null when there is none or the solution is not known.
     */
    public static PuzzleState.Cell findError(PuzzleState puzzle) {
        for (PuzzleState.Cell cell : puzzle.getCells()) {
            int solution = cell.getSolution();
            if (solution != -1 && !cell.isSolved() && !cell.hasCandidate(solution))
                return cell;
        }
        return null;
    }
}
