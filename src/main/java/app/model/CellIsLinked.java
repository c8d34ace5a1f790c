package app.model;

import app.model.PuzzleState.Cell;

import java.util.function.Predicate;

public final class CellIsLinked
implements Predicate<Cell>
{
    public CellIsLinked()
    {
    }

    /**
     * Delegates to PuzzleState.isLinked so the check can serve as a Cell predicate.
     */
    public final boolean test(Cell cell)
    {
        return PuzzleState.isLinked(cell);
    }
}
