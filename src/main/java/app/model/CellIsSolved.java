/*
 * Wraps Cell.isSolved as a Predicate so that cell collections or streams can be filtered down to
 * solved cells.
 */
package app.model;

import app.model.PuzzleState.Cell;

import java.util.function.Predicate;

public final class CellIsSolved
implements Predicate<Cell>
{
    public CellIsSolved()
    {
    }

    public final boolean test(Cell cell)
    {
        return cell.isSolved();
    }
}
