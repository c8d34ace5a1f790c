package app.solver.ops;

import app.model.PuzzleState;
import app.undo.CommandCodec;

/**
 * Calls PuzzleState.flush on the whole table. The private constructor rebuilds the op from a stored
 * DiffSnapshot.
 */
public class FlushOp extends OpBase {

    public static final CommandCodec SERIALIZER = new Factory() {
        @Override
        protected FlushOp create(DiffSnapshot diff) {
            return new FlushOp(diff);
        }
    };

    public FlushOp() {
    }

    private FlushOp(DiffSnapshot diff) {
        super(diff);
    }

    @Override
    protected void apply(PuzzleState table) {
        table.flush();
    }
}
