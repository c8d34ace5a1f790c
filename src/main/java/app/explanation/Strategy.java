/*
 * Contract for a technique that scans a board and returns the hints it finds.
 */
package app.explanation;

import java.util.Set;

import app.model.Board;

public interface Strategy {
    Set findHints(Board grid);
}
