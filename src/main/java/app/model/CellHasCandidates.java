package app.model;

import app.model.Puzzle2.Cell;

import java.util.function.Predicate;

public final class CellHasCandidates
implements Predicate<Cell>
{
    public CellHasCandidates()
    {
    }

    /**
     * Delegates to Puzzle2.hasCandidates so the check can be passed as a Cell predicate.
     */
    public final boolean test(Cell cell)
    {
        return Puzzle2.hasCandidates(cell);
    }
}
