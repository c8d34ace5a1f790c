package app.model;

import app.model.PuzzleState.Cell;

import java.util.function.Predicate;

public final class CellIsOnBorder
implements Predicate<Cell>
{
    public CellIsOnBorder()
    {
    }

    /**
     * Delegates to PuzzleState.isOnBorder so the check can serve as a Cell predicate.
     */
    public final boolean test(Cell cell)
    {
        return PuzzleState.isOnBorder(cell);
    }
}
