/*
 * Gives commands the shared puzzle table, the bookmark stack and the cell query that
 * EnterValueCommand uses.
 */
package app.solver.ops;

import java.util.Set;

import app.mimevel.util.GridCell;
import app.model.Bookmarks;
import app.model.PuzzleState;

public interface OpContext {

    PuzzleState getTable();

    Bookmarks getLookup();

    Set<GridCell> keysWithFlag(GridCell key, int flag);
}
