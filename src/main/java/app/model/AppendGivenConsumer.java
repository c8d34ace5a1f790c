/*
 * Adapts NotationWriter.appendGivenTo into a Cell consumer. A forEach over cells then writes each
 * cell's given digit, or a dot, into one shared writer.
 */
package app.model;

import app.model.PuzzleState.Cell;

import java.util.function.Consumer;

public final class AppendGivenConsumer
implements Consumer<Cell>
{
    public final NotationWriter notation;

    public AppendGivenConsumer(NotationWriter notation)
    {
        this.notation = notation;
    }

    public final void accept(Cell cell)
    {
        NotationWriter.appendGivenTo(notation, cell);
    }
}
