package app.solver.ops;

import app.model.PuzzleState;
import app.undo.CommandCodec;

/**
 * Clears the whole table through PuzzleState.clearAll. The private constructor rebuilds the op from a
 * stored DiffSnapshot.
 */
public class ClearAllOp extends OpBase {

    public static final CommandCodec SERIALIZER = new Factory() {
        @Override
        protected ClearAllOp create(DiffSnapshot diff) {
            return new ClearAllOp(diff);
        }
    };

    public ClearAllOp() {
    }

    private ClearAllOp(DiffSnapshot diff) {
        super(diff);
    }

    @Override
    protected void apply(PuzzleState table) {
        table.clearAll();
    }
}
