/*
 * Replaces one cell's candidate set with a fixed DigitSet as a mergeable undoable command. execute
 * records the cell's current candidates in savedValue and then writes value; redo writes value
 * again and undo writes savedValue. canExecute refuses when the cell already holds value.
 * mergeWith folds a following op on the same cell into this one, and the serializer keeps
 * position, value and the saved set so a reloaded history can still undo.
 */
package app.solver.ops;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import app.mimevel.util.GridCell;
import app.memento.MementoIo;
import app.model.DigitSet;
import app.model.MutableDigitSet;
import app.model.PuzzleState;
import app.undo.Command;
import app.undo.CommandCodec;
import app.undo.MergeableCommand;
import app.undo.MergeableCommands;
import app.undo.VersionedCommandCodec;

public class SetCandidatesCommand implements MergeableCommand {

    public static final CommandCodec SERIALIZER = new VersionedCommandCodec() {
        @Override
        protected SetCandidatesCommand readBody(DataInput input, int version) throws IOException {
            GridCell key = MementoIo.readPoint(input);
            MutableDigitSet value = MementoIo.readHandle(input);
            MutableDigitSet savedValue = MementoIo.readHandle(input);
            return new SetCandidatesCommand(key, value, savedValue);
        }

        @Override
        protected void writeBody(DataOutput output, Command command) throws IOException {
            SetCandidatesCommand op = (SetCandidatesCommand) command;
            writeState(output, op);
        }

        protected void writeState(DataOutput output, SetCandidatesCommand op) throws IOException {
            MementoIo.writePoint(output, op.key);
            MementoIo.writeHandle(output, op.value);
            MementoIo.writeHandle(output, op.savedValue);
        }
    };

    private final GridCell key;
    /**
     * Candidates this op writes. It is fixed at construction and is also what the merge test and
     * the no-op check compare.
     */
    private final DigitSet value;
    /**
     * Candidates captured by save on execute, or read from storage; null for a newly built op
     * until execute runs.
     */
    private DigitSet savedValue;

    public SetCandidatesCommand(GridCell key, DigitSet value) {
        this.key = key;
        this.value = value;
    }

    private SetCandidatesCommand(GridCell key, DigitSet value, DigitSet savedValue) {
        this.key = key;
        this.value = value;
        this.savedValue = savedValue;
    }

    static DigitSet getValue(SetCandidatesCommand op) {
        return op.value;
    }

    static DigitSet getSavedValue(SetCandidatesCommand op) {
        return op.savedValue;
    }

    static GridCell getKey(SetCandidatesCommand op) {
        return op.key;
    }

    private void applyValue(PuzzleState table, DigitSet value) {
        table.getCell(key).setCandidates(value);
    }

    @Override
    public boolean canExecute(Object target) {
        OpContext context = (OpContext) target;
        return isDifferent(context);
    }

    @Override
    public void execute(Object target) {
        OpContext context = (OpContext) target;
        save(context);
    }

    @Override
    public void undo(Object target) {
        OpContext context = (OpContext) target;
        restoreSaved(context);
    }

    @Override
    public void redo(Object target) {
        OpContext context = (OpContext) target;
        restore(context);
    }

    @Override
    public boolean canMergeWith(Command next) {
        // MergeableCommands.wouldMerge makes the merge decision, and mergeWith then builds the
        // result.
        return MergeableCommands.wouldMerge(this, next);
    }

    /**
     * Merging only happens between two SetCandidatesCommand ops on the same cell. Any other command
     * leaves this op unchanged.
     */
    @Override
    public Command mergeWith(Command next) {
        if (!(next instanceof SetCandidatesCommand)) {
            return this;
        }

        SetCandidatesCommand other = (SetCandidatesCommand) next;
        if (!key.equals(other.key)) {
            return this;
        }

        // When this op's value equals the next op's saved set, the method returns null instead of
        // a command. Example: this op writes {2,5} and the next op recorded {2,5} as its earlier
        // set, so the result is null.
        if (value.equals(other.savedValue)) {
            return null;
        }

        // Otherwise the merged op keeps this op's value and takes the next op's saved set, so
        // undoing the merged op writes the next op's earlier candidates.
        return new SetCandidatesCommand(key, value, other.savedValue);
    }

    public void save(OpContext context) {
        // Captured before restore writes value, so undo can return the exact earlier set.
        savedValue = context.getTable().getCell(key).getCandidates();
        restore(context);
    }

    public boolean isDifferent(OpContext context) {
        DigitSet currentValue = context.getTable().getCell(key).getCandidates();
        return !value.equals(currentValue);
    }

    public void restore(OpContext context) {
        applyValue(context.getTable(), value);
    }

    public void restoreSaved(OpContext context) {
        applyValue(context.getTable(), savedValue);
    }
}
