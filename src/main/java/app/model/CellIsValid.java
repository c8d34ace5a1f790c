package app.model;

import app.model.PuzzleState.Cell;

import java.util.function.Predicate;

public final class CellIsValid
implements Predicate<Cell>
{
    public CellIsValid()
    {
    }

    /**
     * Delegates to PuzzleState.isValid so the check can serve as a Cell predicate.
     */
    public final boolean test(Cell cell)
    {
        return PuzzleState.isValid(cell);
    }
}
