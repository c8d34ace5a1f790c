package app.model;

import app.model.Puzzle2.Cell;

import java.util.function.Predicate;

public final class CellIsValid
implements Predicate<Cell>
{
    public CellIsValid()
    {
    }

    /**
     * Delegates to Puzzle2.isValid so the check can serve as a Cell predicate.
     */
    public final boolean test(Cell cell)
    {
        return Puzzle2.isValid(cell);
    }
}
