package app.model;

import app.model.Puzzle2.Cell;

import java.util.function.Predicate;

public final class CellIsFixed
implements Predicate<Cell>
{
    public CellIsFixed()
    {
    }

    /**
     * Delegates to Puzzle2.isFixed so the check can serve as a Cell predicate.
     */
    public final boolean test(Cell cell)
    {
        return Puzzle2.isFixed(cell);
    }
}
