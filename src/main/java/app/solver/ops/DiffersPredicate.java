/*
 * Stream predicate for DiffSnapshot.anyDiffers: true when an element cell's bits differ from the
 * bits of the held table's cell at the same position.
 */
package app.solver.ops;

import java.util.function.Predicate;

import app.model.PuzzleState;

public final class DiffersPredicate implements Predicate {

    public final PuzzleState table;

    public DiffersPredicate(PuzzleState table) {
        this.table = table;
    }

    @Override
    public final boolean test(Object element) {
        return DiffSnapshot.differs(table, (PuzzleState.Cell) element);
    }
}
