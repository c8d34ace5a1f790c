/*
 * Unchecked wrapper that carries an IOException as its cause.
 */
package app.puzzle;

import java.io.IOException;

public class PuzzleLoadException extends RuntimeException {
    PuzzleLoadException(IOException cause) {
        super(cause);
    }
}
