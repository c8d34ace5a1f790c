package app.mimevel.util;

/**
 * Unchecked failure of a puzzle computation; ExactCoverSolver throws it when its search thread is
 * interrupted.
 */
public class PuzzleException extends RuntimeException {
    public PuzzleException() {
    }
}
