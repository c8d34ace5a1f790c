package app.solver.ops;

import app.model.Puzzle2;
import app.undo.CommandCodec;

/**
 * Resets the whole table. The constructor is private, so instances come only from the codec with a
 * stored DiffSnapshot.
 */
public class ResetOp extends OpBase {

    public static final CommandCodec SERIALIZER = new Factory() {
        @Override
        protected ResetOp create(DiffSnapshot diff) {
            return new ResetOp(diff);
        }
    };

    private ResetOp(DiffSnapshot diff) {
        super(diff);
    }

    @Override
    protected void apply(Puzzle2 table) {
        table.reset();
    }
}
