/*
 * Clears one non-given cell as an undoable command and keeps the cell's earlier bits in count so
 * undo can put them back. execute records the bits and then clears, redo clears again without
 * reading them a second time, and undo writes the recorded bits back. execute must run before
 * undo, or count holds nothing useful. The serializer writes the cell position and the recorded
 * int, and the private constructor restores both when reading.
 */
package app.solver.ops;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import app.mimevel.util.GridCell;
import app.memento.MementoIo;
import app.model.PuzzleState;
import app.undo.Command;
import app.undo.CommandCodec;
import app.undo.VersionedCommandCodec;

public class ClearCellCommand implements Command {

    public static final CommandCodec SERIALIZER = new VersionedCommandCodec() {
        @Override
        protected ClearCellCommand readBody(DataInput input, int version) throws IOException {
            // Fields are read back in the order writeState writes them: position first, then the
            // saved bits.
            GridCell key = MementoIo.readPoint(input);
            int count = input.readInt();
            return new ClearCellCommand(key, count);
        }

        @Override
        protected void writeBody(DataOutput output, Command command) throws IOException {
            ClearCellCommand op = (ClearCellCommand) command;
            writeState(output, op);
        }

        protected void writeState(DataOutput output, ClearCellCommand op) throws IOException {
            MementoIo.writePoint(output, op.key);
            output.writeInt(op.count);
        }
    };

    private final GridCell key;
    /**
     * Bits the cell held before increment cleared it; zero for a new command until execute runs,
     * or the stored value after reading.
     */
    private int count;

    public ClearCellCommand(GridCell key) {
        this.key = key;
    }

    private ClearCellCommand(GridCell key, int count) {
        this.key = key;
        this.count = count;
    }

    static int getCount(ClearCellCommand op) {
        return op.count;
    }

    static GridCell getKey(ClearCellCommand op) {
        return op.key;
    }

    /**
     * Given cells cannot be cleared by this op.
     */
    @Override
    public boolean canExecute(Object context) {
        return isAvailable((OpContext) context);
    }

    @Override
    public void execute(Object context) {
        increment((OpContext) context);
    }

    @Override
    public void undo(Object context) {
        setCount((OpContext) context);
    }

    @Override
    public void redo(Object context) {
        clear((OpContext) context);
    }

    /**
     * Runs on execute. The snapshot has to come before clear, or count would hold the bits of the
     * already cleared cell.
     */
    public void increment(OpContext context) {
        PuzzleState table = context.getTable();
        PuzzleState.Cell cell = table.getCell(key);

        // remember the cell's bits so undo can restore them
        count = cell.getBits();
        clear(context);
    }

    public boolean isAvailable(OpContext context) {
        return !context.getTable().getCell(key).isGiven();
    }

    public void clear(OpContext context) {
        PuzzleState table = context.getTable();
        PuzzleState.Cell cell = table.getCell(key);
        cell.clear();
    }

    /**
     * Undo path: writes the saved raw bits with setBits instead of replaying values, so the cell
     * gets back exactly what it held.
     */
    public void setCount(OpContext context) {
        PuzzleState table = context.getTable();
        PuzzleState.Cell cell = table.getCell(key);
        cell.setBits(count);
    }

    public GridCell getKeyValue() {
        return key;
    }
}
