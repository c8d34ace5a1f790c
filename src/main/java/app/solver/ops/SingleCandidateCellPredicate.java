package app.solver.ops;

import java.util.function.Predicate;

import app.model.Puzzle2;

/**
 * Predicate over Puzzle2.Cell elements that is true when the cell has exactly one candidate.
 */
public final class SingleCandidateCellPredicate implements Predicate {

    @Override
    public final boolean test(Object element) {
        return SingletonPropagateOp.isSingleton((Puzzle2.Cell) element);
    }
}
