package app.solver.ops;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import app.model.PuzzleState;
import app.undo.Command;
import app.undo.VersionedCommandCodec;

/**
 * A command that changes the table through apply and keeps only the difference it made, so undo
 * and redo both apply that XOR difference again. It can execute only when apply would change
 * something.
 */
public abstract class OpBase implements Command {

    /**
     * Stores an op as its difference; create rebuilds the op of the right class from it.
     */
    public abstract static class Factory extends VersionedCommandCodec {
        protected abstract OpBase create(DiffSnapshot diff);

        @Override
        protected void writeBody(DataOutput output, Command command) throws IOException {
            ((OpBase) command).diff.write(output);
        }

        @Override
        protected Command readBody(DataInput input, int version) throws IOException {
            return create(DiffSnapshot.read(input));
        }
    }

    DiffSnapshot diff;

    protected OpBase() {
    }

    protected OpBase(DiffSnapshot diff) {
        this.diff = diff;
    }

    protected abstract void apply(PuzzleState table);

    @Override
    public boolean canExecute(Object target) {
        PuzzleState table = ((OpContext) target).getTable();
        PuzzleState copy = new PuzzleState(table);
        apply(copy);
        return DiffSnapshot.anyDiffers(copy, table);
    }

    @Override
    public void execute(Object target) {
        PuzzleState table = ((OpContext) target).getTable();
        PuzzleState before = new PuzzleState(table);
        apply(table);
        diff = new DiffSnapshot(before, table);
    }

    @Override
    public void undo(Object target) {
        diff.applyDiff(((OpContext) target).getTable());
    }

    @Override
    public void redo(Object target) {
        diff.applyDiff(((OpContext) target).getTable());
    }
}
