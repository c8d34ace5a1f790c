package app.solver.ops;

import app.model.Puzzle2;
import app.undo.CommandCodec;

/**
 * Calls Puzzle2.flush on the whole table. The private constructor rebuilds the op from a stored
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
    protected void apply(Puzzle2 table) {
        table.flush();
    }
}
