/*
 * Predicate over CellPair that keeps the pairs involving one fixed cell. The test itself is
 * delegated to Cell.involvedIn.
 */
package app.model;

import app.model.PuzzleState.Cell;

import java.util.function.Predicate;

public final class PairCellFilter
implements Predicate<CellPair>
{
    public final Cell cell;

    public PairCellFilter(Cell cell)
    {
        this.cell = cell;
    }

    public final boolean test(CellPair cellPair)
    {
        return Cell.involvedIn(cell, cellPair);
    }
}
