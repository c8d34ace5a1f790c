/*
 * Wraps Cell.isGiven as a Predicate so that cell collections can be filtered down to given digits.
 */
package app.model;

import app.model.PuzzleState.Cell;

import java.util.function.Predicate;

public final class CellIsGiven
implements Predicate<Cell>
{
    public CellIsGiven()
    {
    }

    public final boolean test(Cell cell)
    {
        return cell.isGiven();
    }
}
