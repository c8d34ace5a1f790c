package app.solver.ops;

import app.model.PuzzleState;
import app.undo.CommandCodec;

/**
 * Resets the whole table. The private constructor rebuilds the op from a stored DiffSnapshot.
 */
public class ResetOp extends OpBase {

    public static final CommandCodec SERIALIZER = new Factory() {
        @Override
        protected ResetOp create(DiffSnapshot diff) {
            return new ResetOp(diff);
        }
    };

    public ResetOp() {
    }

    private ResetOp(DiffSnapshot diff) {
        super(diff);
    }

    @Override
    protected void apply(PuzzleState table) {
        table.reset();
    }
}
