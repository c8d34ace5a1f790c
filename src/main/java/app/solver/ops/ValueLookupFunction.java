/*
 * Stream mapper used by ToggleCandidatesCommand.prepareMap: it turns each GridCell into that
 * cell's current candidate set in the held table.
 */
package app.solver.ops;

import java.util.function.Function;

import app.mimevel.util.GridCell;
import app.model.PuzzleState;

public final class ValueLookupFunction implements Function {

    public final PuzzleState table;

    public ValueLookupFunction(PuzzleState table) {
        this.table = table;
    }

    @Override
    public final Object apply(Object element) {
        return ToggleCandidatesCommand.getMappedValue(table, (GridCell) element);
    }
}
