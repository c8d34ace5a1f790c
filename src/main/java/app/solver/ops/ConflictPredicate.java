package app.solver.ops;

import java.util.function.Predicate;

import app.mimevel.util.GridCell;
import app.model.Puzzle2;

/**
 * True for a GridCell whose candidates the owner op would change in table. hasConflict uses it to
 * decide whether the op can run.
 */
public final class ConflictPredicate implements Predicate {

    public final ToggleCandidatesCommand owner;
    public final Puzzle2 table;

    public ConflictPredicate(ToggleCandidatesCommand owner, Puzzle2 table) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public final boolean test(Object element) {
        return ToggleCandidatesCommand.conflicts(owner, table, (GridCell) element);
    }
}
