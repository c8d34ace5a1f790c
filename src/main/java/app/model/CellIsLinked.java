package app.model;

import app.model.Puzzle2.Cell;

import java.util.function.Predicate;

public final class CellIsLinked
implements Predicate<Cell>
{
    public CellIsLinked()
    {
    }

    /**
     * Delegates to Puzzle2.isLinked so the check can serve as a Cell predicate.
     */
    public final boolean test(Cell cell)
    {
        return Puzzle2.isLinked(cell);
    }
}
