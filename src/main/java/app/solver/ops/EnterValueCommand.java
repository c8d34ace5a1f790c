/*
 * Puts digit count into one cell as an undoable command and toggles that digit in a set of other
 * cells. execute first records the target's raw bits and asks the context which cells to touch;
 * apply then sets the value and toggles, and redo replays apply with the stored set. Undo restores
 * the recorded bits and toggles the same cells again, which reverses the first toggle. The
 * serializer stores position, digit, bits and the cell set, so the history survives a reload.
 */
package app.solver.ops;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Set;

import app.mimevel.util.GridCell;
import app.memento.MementoIo;
import app.model.PuzzleState;
import app.undo.Command;
import app.undo.CommandCodec;
import app.undo.VersionedCommandCodec;

public class EnterValueCommand implements Command {

    public static final CommandCodec SERIALIZER = new VersionedCommandCodec() {
        @Override
        protected EnterValueCommand readBody(DataInput input, int version) throws IOException {
            GridCell key = MementoIo.readPoint(input);
            // The digit is read and written with the nullable-index helpers, so both sides use the
            // same encoding.
            int count = MementoIo.readNullableIndex(input);
            int flags = input.readInt();
            Set<GridCell> keys = MementoIo.readPointSet(input);
            return new EnterValueCommand(key, count, flags, keys);
        }

        @Override
        protected void writeBody(DataOutput output, Command command) throws IOException {
            EnterValueCommand op = (EnterValueCommand) command;
            writeState(output, op);
        }

        protected void writeState(DataOutput output, EnterValueCommand op) throws IOException {
            MementoIo.writePoint(output, op.key);
            MementoIo.writeNullableIndex(output, op.count);
            output.writeInt(op.flags);
            MementoIo.writePointSet(output, op.keys);
        }
    };

    private final GridCell key;
    private final int count;
    /**
     * Raw bits of the target cell, captured before the value is written and used only by undo.
     */
    private int flags;
    /**
     * Other cells in which digit count is toggled on apply and toggled back on undo.
     */
    private Set<GridCell> keys;

    public EnterValueCommand(GridCell key, int count) {
        this.key = key;
        this.count = count;
    }

    private EnterValueCommand(GridCell key, int count, int flags, Set<GridCell> keys) {
        this.key = key;
        this.count = count;
        this.flags = flags;
        this.keys = keys;
        // A set read from storage drops the target cell, so the toggle loops never touch the cell
        // that received the value; the set passed in must be mutable.
        keys.remove(key);
    }


    static Set<GridCell> getKeys(EnterValueCommand op) {
        return op.keys;
    }

    static int getCount(EnterValueCommand op) {
        return op.count;
    }

    static int getFlags(EnterValueCommand op) {
        return op.flags;
    }

    static GridCell getKey(EnterValueCommand op) {
        return op.key;
    }

    private void clearKeysFlag(PuzzleState table) {
        for (GridCell otherKey : keys)
            table.getCell(otherKey).toggleCandidate(count);
    }

    private void setFlags(PuzzleState table) {
        table.getCell(key).setBits(flags);
    }

    /**
     * Same toggle as clearKeysFlag. Toggling twice puts each cell's candidate back where it was,
     * so the same body serves both directions.
     */
    private void unsetKeysFlag(PuzzleState table) {
        for (GridCell otherKey : keys)
            table.getCell(otherKey).toggleCandidate(count);
    }

    private void setFlag(PuzzleState table) {
        table.getCell(key).setValue(count);
    }

    @Override
    public boolean canExecute(Object target) {
        OpContext context = (OpContext) target;
        return isChanged(context);
    }

    @Override
    public void execute(Object target) {
        OpContext context = (OpContext) target;
            initFlags(context);
    }

    @Override
    public void undo(Object target) {
        OpContext context = (OpContext) target;
        undo(context);
    }

    @Override
    public void redo(Object target) {
        OpContext context = (OpContext) target;
        apply(context);
    }

    /**
     * Order matters: the bits and the cell set are read before apply changes the table, or undo
     * would restore the new state.
     */
    public void initFlags(OpContext context) {
        flags = context.getTable().getCell(key).getBits();
        keys = context.keysWithFlag(key, count);
        apply(context);
    }

    public boolean isChanged(OpContext context) {
        PuzzleState table = context.getTable();
        return table.getCell(key).getValue() != count;
    }

    public void apply(OpContext context) {
        PuzzleState table = context.getTable();
        setFlag(table);
        clearKeysFlag(table);
    }

    /**
     * Undo restores the target's exact prior bits, then toggles the digit back in the other stored
     * cells.
     */
    public void undo(OpContext context) {
        PuzzleState table = context.getTable();
        setFlags(table);
        unsetKeysFlag(table);
    }
}
