package app.model;

import app.model.PuzzleState.Cell;

import java.util.function.Predicate;

public final class CellIsFixed
implements Predicate<Cell>
{
    public CellIsFixed()
    {
    }

    /**
     * Delegates to PuzzleState.isFixed so the check can serve as a Cell predicate.
     */
    public final boolean test(Cell cell)
    {
        return PuzzleState.isFixed(cell);
    }
}
