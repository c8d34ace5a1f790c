package app.model;

import app.model.Puzzle2.Cell;

import java.util.function.Predicate;

public final class CellIsOnBorder
implements Predicate<Cell>
{
    public CellIsOnBorder()
    {
    }

    /**
     * Delegates to Puzzle2.isOnBorder so the check can serve as a Cell predicate.
     */
    public final boolean test(Cell cell)
    {
        return Puzzle2.isOnBorder(cell);
    }
}
