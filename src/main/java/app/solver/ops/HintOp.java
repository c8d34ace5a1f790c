/*
 * In hint mode OpBase copies the table, applies the hint and keeps the XOR difference; in rollback
 * mode the bookmark lookup changes the table and the difference is recorded here. Undo and redo
 * replay that difference, and the rollback mode keeps the bookmark stack in step with it.
 */
package app.solver.ops;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import app.explanation.Hint;
import app.model.Bookmarks;
import app.model.CandidateEliminator;
import app.model.PuzzleState;
import app.undo.Command;
import app.undo.CommandCodec;
import app.undo.VersionedCommandCodec;

/**
 * Either applies a solving hint to the table, or, made without a hint, rolls the table back to
 * the last bookmark and takes that bookmark off the stack. Undo puts the bookmark back.
 */
public class HintOp extends OpBase {

    public static final CommandCodec SERIALIZER = new VersionedCommandCodec() {
        @Override
        protected void writeBody(DataOutput output, Command command) throws IOException {
            HintOp op = (HintOp) command;
            // Only the mode and the difference are written, not the hint, so a read-back op
            // replays through its difference alone.
            output.writeBoolean(op.rollback);
            op.diff.write(output);
        }

        @Override
        protected Command readBody(DataInput input, int version) throws IOException {
            boolean rollback = input.readBoolean();
            return new HintOp(DiffSnapshot.read(input), rollback);
        }
    };

    private Hint hint;
    private final boolean rollback;

    public HintOp() {
        this.rollback = true;
    }

    public HintOp(Hint hint) {
        this.hint = hint;
        this.rollback = false;
    }

    private HintOp(DiffSnapshot diff, boolean rollback) {
        super(diff);
        this.rollback = rollback;
    }

    @Override
    protected void apply(PuzzleState table) {
        hint.apply(new CandidateEliminator(table));
    }

    @Override
    public boolean canExecute(Object target) {
        // Rollback is allowed whenever a bookmark exists, without checking that the table differs
        // from it.
        if (rollback)
            return !((OpContext) target).getLookup().isEmpty();
        return super.canExecute(target);
    }

    @Override
    public void execute(Object target) {
        if (!rollback) {
            super.execute(target);
            return;
        }
        OpContext context = (OpContext) target;
        PuzzleState table = context.getTable();
        // The copy must be taken before the rollback, or the recorded difference would be empty
        // and undo would change nothing.
        PuzzleState before = new PuzzleState(table);
        context.getLookup().undo(table);
        diff = new DiffSnapshot(before, table);
    }

    @Override
    public void undo(Object target) {
        if (rollback) {
            // The table still shows the bookmark, so pushing it restores the same bookmark.
            OpContext context = (OpContext) target;
            context.getLookup().push(context.getTable());
        }
        super.undo(target);
    }

    @Override
    public void redo(Object target) {
        // The difference first brings back the bookmark's table, then pop removes the bookmark
        // again, as execute did.
        super.redo(target);
        if (rollback)
            ((OpContext) target).getLookup().pop();
    }
}
