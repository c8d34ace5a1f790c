/*
 * Exercises the generic undo History with a toy command that adds an amount to one slot of an int
 * array. history() builds a History over the array with two stack compactors. It registers
 * AddCommand under code 1 with a codec that writes the slot and then the amount as two ints;
 * saveState and restore rely on that codec. The tests cover refusal of no-op commands, undo and
 * redo, and saving and restoring both stacks into a copy. They also cover a new command clearing
 * the redo stack.
 */
package app.undo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Adds a value to one slot of an int array. */
    static class AddCommand implements Command {
        final int slot;
        final int amount;

        AddCommand(int slot, int amount) {
            this.slot = slot;
            this.amount = amount;
        }

        /**
         * A zero amount would change nothing, so such a command is refused and History.execute
         * returns false, as the first test asserts.
         */
        public boolean canExecute(Object target) {
            return amount != 0;
        }

        public void execute(Object target) {
            ((int[]) target)[slot] += amount;
        }

        /**
         * Redo simply replays the addition.
         */
        public void redo(Object target) {
            execute(target);
        }

        public void undo(Object target) {
            ((int[]) target)[slot] -= amount;
        }
    }

    static final CommandCodec CODEC = new CommandCodec() {
        public Command read(DataInput in) throws IOException {
            // Reads in the order write uses: slot first, then amount.
            return new AddCommand(in.readInt(), in.readInt());
        }

        public void write(DataOutput out, Command command) throws IOException {
            out.writeInt(((AddCommand) command).slot);
            out.writeInt(((AddCommand) command).amount);
        }
    };

    static History history(int[] target) {
        History history = new History(target, StackCompactors.latestFirstCompactor(), StackCompactors.oldestFirstCompactor()) { };
        // Code 1 tags AddCommand in saved state; the restoring history is built by this same
        // method, so it knows the code.
        history.register(1, AddCommand.class, CODEC);
        return history;
    }

    @Test
    public void undoAndRedoRestoreTheTarget() {
        int[] grid = new int[3];
        History history = history(grid);
        assertTrue(history.execute(new AddCommand(0, 5)));
        assertTrue(history.execute(new AddCommand(2, 7)));
        assertFalse("a command that cannot execute is refused", history.execute(new AddCommand(1, 0)));

        assertTrue(history.undo());
        // Undo removed the 7 from slot 2 and kept the 5 in slot 0; the refused command left
        // nothing to undo.
        assertArrayEquals(new int[] {5, 0, 0}, grid);
        assertTrue(history.redo());
        assertArrayEquals(new int[] {5, 0, 7}, grid);
        assertFalse(history.canRedo());
    }

    @Test
    public void savedStateRestoresBothStacks() {
        int[] grid = new int[3];
        History history = history(grid);
        history.execute(new AddCommand(0, 1));
        history.execute(new AddCommand(1, 2));
        history.undo();
        // At this point the undo stack holds +1 on slot 0, the redo stack holds +2 on slot 1, and
        // the grid is {1, 0, 0}.
        byte[] memento = history.saveState();

        // The copy starts at {1, 0, 0}, matching the saved stacks, so redo gives {1, 2, 0} and two
        // undos bring every slot back to 0.
        int[] copy = grid.clone();
        History restored = history(copy);
        assertTrue(restored.restore(memento));
        assertTrue(restored.redo());
        assertArrayEquals(new int[] {1, 2, 0}, copy);
        assertTrue(restored.undo());
        assertTrue(restored.undo());
        assertArrayEquals(new int[3], copy);
        assertFalse(restored.canUndo());
    }

    @Test
    public void executingANewCommandDropsTheRedoStack() {
        History history = history(new int[3]);
        history.execute(new AddCommand(0, 1));
        history.undo();
        history.execute(new AddCommand(1, 1));
        assertFalse(history.canRedo());
        // A history with nothing executed saves null, not an empty array.
        assertEquals(null, history(new int[3]).saveState());
    }
}
