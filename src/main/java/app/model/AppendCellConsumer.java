/*
 * Adapts NotationWriter.appendCellTo into a Cell consumer. A forEach over cells then writes each
 * cell's value or candidates into one shared writer.
 */
package app.model;

import app.model.PuzzleState.Cell;

import java.util.function.Consumer;

public final class AppendCellConsumer
implements Consumer<Cell>
{
    public final NotationWriter notation;

    public AppendCellConsumer(NotationWriter notation)
    {
        this.notation = notation;
    }

    public final void accept(Cell cell)
    {
        NotationWriter.appendCellTo(notation, cell);
    }
}
