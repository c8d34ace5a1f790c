package app.solver.ops;

import app.model.PuzzleState;
import app.undo.CommandCodec;

/**
 * Fills the missing candidates of the whole table (PuzzleState.fillCandidates). The private constructor rebuilds the op from a stored
 * DiffSnapshot.
 */
public class FillCandidatesOp extends OpBase {

    public static final CommandCodec SERIALIZER = new Factory() {
        @Override
        protected FillCandidatesOp create(DiffSnapshot diff) {
            return new FillCandidatesOp(diff);
        }
    };

    public FillCandidatesOp() {
    }

    private FillCandidatesOp(DiffSnapshot diff) {
        super(diff);
    }

    @Override
    protected void apply(PuzzleState table) {
        table.fillCandidates();
    }
}
