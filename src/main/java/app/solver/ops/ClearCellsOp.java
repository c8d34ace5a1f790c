/*
 * Op that clears each cell listed in keys through PuzzleState.Cell.clear; its SERIALIZER rebuilds
 * instances from a stored DiffSnapshot through the private constructor.
 */
package app.solver.ops;

import java.util.Set;

import app.mimevel.util.GridCell;
import app.model.PuzzleState;
import app.undo.CommandCodec;

// Releases the digits in some cells, which amounts to clearing their values
public class ClearCellsOp extends OpBase {

    public static final CommandCodec SERIALIZER = new Factory() {
        @Override
        protected ClearCellsOp create(DiffSnapshot diff) {
            return new ClearCellsOp(diff);
        }
    };

    private Set<GridCell> keys;

    private ClearCellsOp(DiffSnapshot diff) {
        super(diff);
    }

    @Override
    protected void apply(PuzzleState table) {
        // Each cell is cleared on its own, so the order of keys does not change the result.
        for (GridCell key : keys)
            table.getCell(key).clear();
    }
}
