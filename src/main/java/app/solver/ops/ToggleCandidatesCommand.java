/*
 * Adds or removes a digit set in several cells' candidates as a mergeable undoable command; flag
 * true adds, false removes, and given cells are always skipped. execute first snapshots each key's
 * current candidates into map through ValueLookupFunction and then applies the change; redo
 * applies it again and undo writes each snapshot back. canExecute passes when at least one key
 * would actually change. Consecutive ops with the same flag and key set merge into one that unions
 * their digits, and the serializer keeps the flag, the digits and the per-cell snapshots.
 */
package app.solver.ops;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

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

public class ToggleCandidatesCommand implements MergeableCommand {

    public static final CommandCodec SERIALIZER = new VersionedCommandCodec() {
        @Override
        protected ToggleCandidatesCommand readBody(DataInput input, int version) throws IOException {
            boolean flag = input.readBoolean();
            MutableDigitSet value = MementoIo.readHandle(input);

            // The key count is one unsigned byte, matching writeByte in writeState, so 0 to 255
            // cells fit.
            int size = input.readUnsignedByte();
            Map<GridCell, DigitSet> map = new HashMap<>();
            for (int i = 0; i < size; ++i) {
                GridCell key = MementoIo.readPoint(input);
                DigitSet keyValue = MementoIo.readHandle(input);
                map.put(key, keyValue);
            }

            return new ToggleCandidatesCommand(flag, value, map);
        }

        @Override
        protected void writeBody(DataOutput output, Command command) throws IOException {
            ToggleCandidatesCommand op = (ToggleCandidatesCommand) command;
            writeState(output, op);
        }

        protected void writeState(DataOutput output, ToggleCandidatesCommand op) throws IOException {
            output.writeBoolean(op.flag);
            MementoIo.writeHandle(output, op.value);
            output.writeByte(op.keys.size());

            // keys are written in sorted order
            TreeSet<GridCell> sortedKeys = new TreeSet<>(op.keys);
            // The TreeSet uses GridCell's natural ordering. A fixed order makes the written bytes
            // independent of the HashMap's iteration order.
            for (GridCell key : sortedKeys) {
                MementoIo.writePoint(output, key);
                MementoIo.writeHandle(output, op.map.get(key));
            }
        }
    };

    private final boolean flag;
    /**
     * A view of the key set of the map given at construction, not a copy. It decides which cells
     * are touched and whether two ops can merge.
     */
    private final Set<GridCell> keys;
    private final DigitSet value;
    /**
     * Each key's candidates as they were before execute; undo writes them back, and prepareMap
     * replaces the whole map.
     */
    private Map<GridCell, DigitSet> map;

    private ToggleCandidatesCommand(boolean flag, DigitSet value, Map<GridCell, DigitSet> map) {
        this.flag = flag;
        this.keys = map.keySet();
        this.value = value;
        this.map = map;
    }

    public static DigitSet getMappedValue(PuzzleState table, GridCell key) {
        return candidatesAt(table, key);
    }

    public static GridCell identity(GridCell key) {
        return cellKey(key);
    }

    public static boolean conflicts(ToggleCandidatesCommand op, PuzzleState table, GridCell key) {
        return op.conflictsAt(table, key);
    }

    static boolean getFlag(ToggleCandidatesCommand op) {
        return op.flag;
    }

    static DigitSet getValue(ToggleCandidatesCommand op) {
        return op.value;
    }

    static Map<GridCell, DigitSet> getMap(ToggleCandidatesCommand op) {
        return op.map;
    }

    static Set<GridCell> getKeys(ToggleCandidatesCommand op) {
        return op.keys;
    }

    private static GridCell cellKey(GridCell key) {
        return key;
    }

    private static DigitSet candidatesAt(PuzzleState table, GridCell key) {
        PuzzleState.Cell cell = table.getCell(key);
        return cell.getCandidates();
    }

    private boolean conflictsAt(PuzzleState table, GridCell key) {
        PuzzleState.Cell cell = table.getCell(key);

        // Skip the puzzle's own cells (the givens)
        if (cell.isGiven())
            return false;

        // true if adding or removing the value would change the cell's candidates
        DigitSet target = cell.getCandidates();

        // Example: value {3,5}. Adding to a cell with {3,7} conflicts because 5 is missing, while
        // removing from a cell with {1,2} does not, because neither digit is present.
        return (flag && !target.containsAll(value)) || (!flag && target.intersects(value));
    }

    @Override
    public boolean canExecute(Object target) {
        OpContext context = (OpContext) target;
        return hasConflict(context);
    }

    @Override
    public void execute(Object target) {
        OpContext context = (OpContext) target;
        prepareMap(context);
    }

    @Override
    public void undo(Object target) {
        OpContext context = (OpContext) target;
        assignMapped(context);
    }

    @Override
    public void redo(Object target) {
        OpContext context = (OpContext) target;
        assignValue(context);
    }

    @Override
    public boolean canMergeWith(Command next) {
        return MergeableCommands.wouldMerge(this, next);
    }

    @Override
    public Command mergeWith(Command next) {
        if (!(next instanceof ToggleCandidatesCommand))
            return this;

        ToggleCandidatesCommand other = (ToggleCandidatesCommand) next;
        if (flag != other.flag || !keys.equals(other.keys))
            return this;

        // Copied before addAll, so this op's own value set stays unchanged.
        MutableDigitSet mergedValue = new MutableDigitSet(value);
        mergedValue.addAll(other.value);

        // Example: adding {3} and then {5} on the same cells gives one op that adds {3,5}; the
        // merged op keeps the next op's snapshot map.
        return new ToggleCandidatesCommand(flag, mergedValue, other.map);
    }


    public void prepareMap(OpContext context) {
        PuzzleState table = context.getTable();
        // The snapshot has to come before assignValue changes the cells. keys is a set, so toMap
        // never meets a duplicate key.
        map = (Map<GridCell, DigitSet>) keys.stream().collect(Collectors.toMap(ToggleCandidatesCommand::identity, new ValueLookupFunction(table)));
        assignValue(context);
    }

    public boolean hasConflict(OpContext context) {
        PuzzleState table = context.getTable();
        return keys.stream().anyMatch(new ConflictPredicate(this, table));
    }

    public void assignValue(OpContext context) {
        PuzzleState table = context.getTable();
        for (GridCell key : keys) {
            PuzzleState.Cell cell = table.getCell(key);
            if (cell.isGiven())
                continue;

            // The returned set is changed in place and then written back with setCandidates.
            MutableDigitSet candidates = cell.getCandidates();
            if (flag)
                candidates.addAll(value);
            else
                candidates.removeAll(value);

            cell.setCandidates(candidates);
        }
    }

    public void assignMapped(OpContext context) {
        PuzzleState table = context.getTable();
        for (GridCell key : keys) {
            PuzzleState.Cell cell = table.getCell(key);
            if (cell.isGiven())
                continue;

            // Restores the exact set from before execute instead of inverting the add or remove,
            // so digits a cell already had are not lost.
            cell.setCandidates(map.get(key));
        }
    }
}
