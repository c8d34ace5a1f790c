package app.solver.ops;

import java.util.function.Predicate;

import app.model.Puzzle2;

/**
 * True for a cell whose bits differ from the cell at the same position in table. Used by
 * DiffSnapshot.anyDiffers.
 */
public final class DiffersPredicate implements Predicate {

    public final Puzzle2 table;

    public DiffersPredicate(Puzzle2 table) {
        this.table = table;
    }

    @Override
    public final boolean test(Object element) {
        return DiffSnapshot.differs(table, (Puzzle2.Cell) element);
    }
}
