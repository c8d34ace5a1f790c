/*
 * Stream predicate that wraps ToggleCandidatesCommand.conflicts: it holds one command and one
 * table, and tests each GridCell element against them, as in hasConflict's anyMatch.
 */
package app.solver.ops;

import java.util.function.Predicate;

import app.mimevel.util.GridCell;
import app.model.PuzzleState;

public final class ConflictPredicate implements Predicate {

    public final ToggleCandidatesCommand owner;
    public final PuzzleState table;

    public ConflictPredicate(ToggleCandidatesCommand owner, PuzzleState table) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public final boolean test(Object element) {
        return ToggleCandidatesCommand.conflicts(owner, table, (GridCell) element);
    }
}
