package app.model;

import app.model.PuzzleState.Cell;

import java.util.function.Predicate;

public final class CellHasCandidates
implements Predicate<Cell>
{
    public CellHasCandidates()
    {
    }

    /**
     * Delegates to PuzzleState.hasCandidates so the check can be passed as a Cell predicate.
     */
    public final boolean test(Cell cell)
    {
        return PuzzleState.hasCandidates(cell);
    }
}
