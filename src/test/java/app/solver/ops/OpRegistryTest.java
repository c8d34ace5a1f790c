/*
 * Tests undo, redo and saving of an OpRegistry built around a puzzle state. historyOf gives the
 * registry a context with fresh bookmarks and no cells for any candidate flag; HintOpTest uses it
 * too. The test applies a hidden-single step and compares encoded grid states around undo and
 * redo. It then saves both the grid memento and the history and restores them into a new state
 * over the same puzzle.
 */
package app.solver.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.mimevel.util.GridCell;
import app.model.Bookmarks;
import app.model.PuzzleState;
import codec.PuzzleDecoder;

@RunWith(RobolectricTestRunner.class)
public class OpRegistryTest {
    /**
     * Package-private so other op tests in this package can build a history the same way;
     * keysWithFlag always answers with an empty set.
     */
    static OpRegistry historyOf(PuzzleState table) {
        Bookmarks bookmarks = new Bookmarks();
        return new OpRegistry(new OpContext() {
            public PuzzleState getTable() { return table; }
            public Bookmarks getLookup() { return bookmarks; }
            public Set<GridCell> keysWithFlag(GridCell key, int flag) { return Collections.emptySet(); }
        });
    }

    @Test
    public void undoRedoAndSavedHistoryRestoreTheGrid() {
        PuzzleState table = new PuzzleState(PuzzleDecoder.decode(
                "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79"), null);
        String start = table.getEncodedState();
        OpRegistry history = historyOf(table);

        // The step must apply on this grid, so execute returns true and the encoded state differs
        // afterwards.
        assertTrue(history.execute(new HiddenSingleOp()));
        String solved = table.getEncodedState();
        assertNotEquals(start, solved);
        history.undo();
        assertEquals(start, table.getEncodedState());
        history.redo();
        assertEquals(solved, table.getEncodedState());

        // A saved game: the grid's memento and the history's, restored into a fresh game.
        byte[] grid = table.saveMemento();
        byte[] saved = history.saveState();
        // A new state over the same puzzle starts with none of the entries. The grid memento is
        // restored first, so the restored history's undo begins from the solved grid and brings it
        // back to start.
        PuzzleState restored = new PuzzleState(table.getPuzzle(), null);
        assertTrue(restored.restoreMemento(grid));
        OpRegistry restoredHistory = historyOf(restored);
        assertTrue(restoredHistory.restore(saved));
        assertEquals(solved, restored.getEncodedState());
        restoredHistory.undo();
        assertEquals(start, restored.getEncodedState());
    }
}
