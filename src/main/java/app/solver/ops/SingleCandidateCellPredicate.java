package app.solver.ops;

import java.util.function.Predicate;

import app.model.PuzzleState;

/**
 * Predicate over PuzzleState.Cell elements that is true when the cell has exactly one candidate.
 */
public final class SingleCandidateCellPredicate implements Predicate {

    @Override
    public final boolean test(Object element) {
        return SingletonPropagateOp.isSingleton((PuzzleState.Cell) element);
    }
}
