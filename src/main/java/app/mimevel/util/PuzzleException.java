package app.mimevel.util;

/**
 * Thrown when solving a puzzle is interrupted.
 */
public class PuzzleException extends RuntimeException {
    public PuzzleException() {
    }
}
